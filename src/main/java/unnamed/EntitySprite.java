package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Je třída určená k zastupování herních předmětů, které opouští či se pohybují
 * na scéně. Je předpokládán jeden obrázek, takže sprite nemá animaci pohybu.
 * Není také spravován automaticky objekty <code>map</code>, musí být o jeho pohyb
 * explicitně starat objekt <code>entityManager</code>
 *
 */
public final class EntitySprite extends Sprite {
	
	/**
	 * Only 0 (left) and 1 (right) are meant; other values are not checked.
	 */
	private int direction = 0; // 0 = vlevo; 1 = vpravo
	private int speed = 0;
	private int centerX = 0;
	private int centerY = 0;
	private int health = 0;
	private int ammo = 0;
	private int pointsPerHit = 0;
	
	/**
	 * Vytvoří nový objekt <code>EntitySprite</code> s daným obrázkem a 
	 * šířkou a výškou.
	 * @param image			    obrázek
	 * @param frameWidth	    šířka
	 * @param frameHeight       výška
	 */
	public EntitySprite(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		
		// The sprite starts hidden; the managing code must make it visible when it enters the
		// scene.
		setVisible(false);
		// Centring the reference pixel lets the manager place it by its middle, like the other
		// sprites.
		defineReferencePixel(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * Vrátí číslo, které udává směr, kterým se objekt pohybuje. (Například zdali 
	 * se střela pohybuje doleva nebo doprava)
	 * @return				směr
	 */
	public final int getDirection() {
		return direction;
	}

	/**
	 * Nastaví číslo, které udává směr, kterým se objekt pohybuje. (Například 
	 * zdali se střela pohybuje doleva nebo doprava)
	 * @param direction		směr
	 */
	public final void setDirection(int direction) {
		this.direction = direction;
	}
	
	/**
	 * Vrátí rychlost, kterou se pohybuje daný objekt v pixelech.
	 * @return				rychlost
	 */
	public final int getSpeed() {
		return speed;
	}
	
	/**
	 * Nastaví rychlost, kterou se pohybuje daný objekt v pixelech.
	 * @param speed			rychlost
	 */
	public final void setSpeed(int speed) {
		// Pixels moved per step; a negative value is not rejected.
		this.speed = speed;
	}

	/**
	 * Vrátí souřadnici X středu objektu.
	 * @return				souřadnice X středu
	 */
	public final int getCenterX() {
		return centerX;
	}

	/**
	 * Nastaví souřadnici X středu objektu.
	 * @param centerX		souřadnice X středu
	 */
	public final void setCenterX(int centerX) {
		this.centerX = centerX;
	}

	/**
	 * Vrátí souřadnici Y středu objektu.
	 * @return				souřadnice Y středu
	 */
	public final int getCenterY() {
		return centerY;
	}

	/**
	 * Nastaví souřadnici Y středu objektu.
	 * @param centerY		souřadnice Y středu
	 */
	public final void setCenterY(int centerY) {
		this.centerY = centerY;
	}

	/**
	 * Vrátí počet zásahů, které objekt ještě vydrží.
	 * @return				počet zásahů
	 */
	public final int getHealth() {
		return health;
	}

	/**
	 * Nastaví počet zásahů, které objekt ještě vydrží.
	 * @param health		počet zásahů
	 */
	public final void setHealth(int health) {
		this.health = health;
	}

	/**
	 * Vrátí ammo, pokud se používá objekt <code>EntitySprite</code> na projektil.
	 * @return				ammo
	 */
	public final int getAmmo() {
		return ammo;
	}

	/**
	 * Nastaví ammo, pokud se používá objekt <code>EntitySprite</code> na projektil.
	 * @param ammo			ammo
	 */
	public final void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	/**
	 * Vrátí počet bodů, které hráč získá za každý zásah objektu.
	 * @return				body za zásah
	 */
	public final int getPointsPerHit() {
		return pointsPerHit;
	}

	/**
	 * Nastaví počet bodů, které hráč získá za každý zásah objektu.
	 * @param pointsPerHit	body za zásah
	 */
	public final void setPointsPerHit(int pointsPerHit) {
		this.pointsPerHit = pointsPerHit;
	}

	
	

}
