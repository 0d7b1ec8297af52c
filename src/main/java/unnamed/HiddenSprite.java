package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Je třída určená k zastupování speciálních předmětů, které budou mít
 * ve hře speciální efekty. Seznam speciálních efektů je určen stavem
 * objektu <code>HiddenSprite</code>.
 *
 */
public final class HiddenSprite extends Sprite {
	
	/**
	 * Holds the list of special effects; nothing here checks its range.
	 */
	private int state = 0;	// stav objektu, jaký specální efekt má mít
	private int level = 0;

	/**
	 * Vytvoří nový objekt <code>HiddenSprite</code> s daným obrázkem a 
	 * šířkou a výškou.
	 * @param image			    obrázek
	 * @param frameWidth	    šířka
	 * @param frameHeight       výška
	 */
	public HiddenSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		
		// The sprite starts hidden, so the caller must show it once its effect is placed.
		setVisible(false);
		// Centring the reference pixel makes positions set via the reference pixel refer to the
		// middle of the frame.
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Vrátí stav, seznam speciálních efektů.
	 * @return				stav, seznam speciálních efektů
	 */
	public final int getState() {
		return state;
	}
	
	/**
	 * Nastaví stav, seznam speciálních efektů.
	 * @param state			hodnota
	 */
	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Vrátí úroveň.
	 * @return				úroveň
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * Nastaví úroveň vždy na hodnotu 10, parametr se nepoužívá.
	 * @param level			hodnota
	 */
	public final void setLevel(int level) {
		// The argument is ignored; the level always becomes 10.
		this.level = 10;
	}
}
