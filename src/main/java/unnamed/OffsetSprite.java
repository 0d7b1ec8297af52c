package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Je třída určená ke zobrazení předmětů, které jsou staticky uložené ve scéně,
 * která se posunuje. Předměty jsou staticky uložené a nemají kolizní box pro
 * detekci kolize, slouží pouze k ozdobení scény. Ale pokud z nějakého důvodu
 * chceme, aby se objekt posouval s mapou, ale zároveň jsme chtěli, aby měl 
 * kolizní box například kvůli tomu, aby po něm ostatní herní objekty mohly 
 * lézt a chodit. 
 *
 */
public final class OffsetSprite extends Sprite {

	/**
	 * The anchor is not updated when the sprite moves; setting it does not move the sprite.
	 */
	private int anchorX = 0;
	private int anchorY = 0;
	
	/**
	 * Vytvoří <code>OffsetSprite</code> s daným obrázkem a pozicí.
	 * @param image			obrázek
	 * @param minScreenX	posun v ose X
	 * @param y				souřadnice Y
	 * @param x				souřadnice X
	 * @param maxScreenX	nepoužívá se
	 */
	public OffsetSprite(Image image, int minScreenX, int y, int x, int maxScreenX) {
		super(image);
		
		setFrame(0);
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
		
		// The X offset is added to x; for example offset 100 and x 20 give anchor 120.
		anchorX = minScreenX + x;
		anchorY = y;
		
		// Places the sprite's centre on the anchor, as set by the reference pixel above.
		setRefPixelPosition(anchorX, anchorY);
	}

	/**
	 * Vrátí souřadnici X kotvy.
	 * @return			souřadnice X kotvy
	 */
	public final int getAnchorX() {
		return anchorX;
	}

	public final void setAnchorX(int anchorX) {
		this.anchorX = anchorX;
	}

	public final int getAnchorY() {
		return anchorY;
	}

	public final void setAnchorY(int anchorY) {
		this.anchorY = anchorY;
	}
}
