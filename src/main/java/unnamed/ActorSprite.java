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
	 * The centre, points and dollars start at zero and must be set by the caller.
	 */
	private int centerX = 0;
	private int centerY = 0;
	private int points = 0;
	private int lives = 0;
	private int health = 0; // zdraví
	private int dollars = 0;
	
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
		
		// počet životů
		lives = 4;
		
		// Health starts at 50, the full width of the health bar; setHealth replaces it.
		health = 50; // zdraví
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
	 * Vrátí počet bodů.
	 * @return				počet bodů
	 */
	public final int getPoints() {
		return points;
	}
	
	/**
	 * Nastaví počet bodů.
	 * @param points 		počet bodů
	 */
	public final void setPoints(int points) {
		this.points = points;
	}
	
	/**
	 * Vrátí zdraví.
	 * @return				zdraví
	 */
	public final int getHealth() {
		return health;
	}
	
	/**
	 * Nastaví zdraví.
	 * @param health		zdraví
	 */
	public final void setHealth(int health) {
		this.health = health;
	}
	
	/**
	 * Vrátí počet dolarů.
	 * @return				počet dolarů
	 */
	public final int getDollars() {
		return dollars;
	}
	
	/**
	 * Nastaví počet dolarů.
	 * @param dollars		počet dolarů
	 */
	public final void setDollars(int dollars) {
		this.dollars = dollars;
	}
}
