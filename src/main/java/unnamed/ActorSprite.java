package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Je třída určená k zastupování samotného hráče ve hře. Není spravován 
 * automaticky objekty <code>map</code>, musí být explicitně předán parametr 
 * ovládání pro řízení pohybu.
 *
 */
public final class ActorSprite extends Sprite {
	
	/**
	 * The centre, lives and power start at zero and must be set by the caller.
	 */
	private int centerX = 0;
	private int centerY = 0;
	private int lives = 0;
	private int frameDelay = 0;
	private int range = 0; // vzdálenost ubránění
	private int power = 0;
	
	/**
	 * Vytvoří nový objekt <code>ActorSprite</code> s daným obrázkem a 
	 * šířkou a výškou.
	 * @param image			    obrázek
	 * @param frameWidth	    šířka
	 * @param frameHeight       výška
	 */
	public ActorSprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight); 
		
		// Frame 2 is the starting frame, so the image must contain at least three frames.
		setFrame(2); 
		
		// nastav střed objektu jako referenční bod
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
		
		// krok mezi obrázkmi
		frameDelay = 4;
		
		// The defence distance starts at 50 pixels; setRange replaces it.
		range = 50; // vzdálenost ubránění
	}

	/**
	 * Vrátí souřadnici X středu.
	 * @return				souřadnice X středu
	 */
	public final int getCenterX() {
		return centerX;
	}

	/**
	 * Nastaví souřadnici X středu.
	 * @param centerX		hodnota
	 */
	public final void setCenterX(int centerX) {
		this.centerX = centerX;
	}
	
	/**
	 * Vrátí souřadnici Y středu.
	 * @return				souřadnice Y středu
	 */
	public final int getCenterY() {
		return centerY;
	}

	/**
	 * Nastaví souřadnici Y středu.
	 * @param centerY		hodnota
	 */
	public final void setCenterY(int centerY) {
		this.centerY = centerY;
	}
	
	/**
	 * Vrátí číslo, které udává počet iterací hlavní smyčky po které se sprite
	 * nepřekreslí na nový obrázek.
	 * @return				%d počet iterací
	 */
	public final int getFrameDelay() {
		// With the default of 4, the frame changes once every 4 iterations of the main loop.
		return frameDelay;
	}
	
	/**
	 * Nastaví číslo, které udává počet iterací hlavní smyčky po které se sprite
	 * nepřekreslí na nový obrázek. 
	 * @param frameDelay	%d počet iterací
	 */
	public final void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}
	
	/**
	 * Vrátí počet životů.
	 * @return				počet životů.
	 */
	public final int getLives() {
		return lives;
	}
	
	/**
	 * Nastaví počet životů.
	 * @param lives 		počet životů
	 */
	public final void setLives(int lives) {
		this.lives = lives;
	}
	
	/**
	 * Vrátí předdefinovanou vzdálenost, do které se být protivník obránit.
	 * @return				vzdálenost protivníka
	 */
	public final int getRange() {
		return range;
	}
	
	/**
	 * Nastaví předdefinovanou vzdálenost, do které se být protivník obránit.
	 * @param range			vzdálenost protivníka
	 */
	public final void setRange(int range) {
		this.range = range;
	}
	
	/**
	 * Vrátí sílu útoku.
	 * @return				síla útoku
	 */
	public final int getPower() {
		return power;
	}
	
	/**
	 * Nastaví sílu útoku.
	 * @param power			síla útoku
	 */
	public final void setPower(int power) {
		this.power = power;
	}
}
