/*
 * Runs the in-game screen of a scrolling shooter on MIDP. start, or restart for the current stage,
 * loads images and cuts them into Sprites. It also schedules one AnimationTask per sprite on a
 * shared Timer and resets flags and collections before mode becomes 0. Each update tick moves the
 * backdrop, the hero and its bullets, two enemy pairs, enemy and boss shots and the boss, then
 * handles hits, pickups, deaths and the boss trigger, and moves to stage clear or game over
 * through setState. paint draws whatever the current mode calls for. The owning GameCanvas
 * supplies the counters this class compares and resets, the shop flags in shopItemOwned and the
 * menu and button drawing, while the pointer callbacks only set targets that update follows.
 */
package unnamed;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * mode decides what paint draws and whether update acts: -1 before start, 0 gameplay, 1 stage
 * clear, 2 game over, 3 the shop drawn over the backdrop; only mode 0 runs any update logic.
 */
public class GameScreen {
	// gameplay modes
    public byte mode;
    /**
     * The owning canvas; this class reads and resets its counters (phaseTimer, fireTimer,
     * launchTimer, groupATimer, groupBTimer, bossShotTimer, frameTicks) and calls its drawing
     * helpers. start dereferences it outside any try block, so it must be set through the
     * one-argument constructor.
     */
    private GameCanvas game = null;
    /**
     * Created in start; until then randomRange and randomOffset return 0, while launchEnemyGroup,
     * dropPowerUp and the boss kill call it directly.
     */
    private Random random = null;
    /**
     * One Timer drives every AnimationTask; tasks are scheduled once when first built and
     * afterwards only switched with setRunning, or cancelled by clearTimers.
     */
    private Timer timer = null;
    
    // loaded images
    private Image hero0Image = null;
    private Image hero1Image = null;
    private Image bulletImage = null;
    private Image heroShadowImage = null;
    private Image heroShadowDimImage = null;
    private Image bossShadow1Image = null;
    private Image bossShadow2Image = null;
    private Image bossShadow3Image = null;
    private Image hudImage = null;
    private Image waterImage = null;
    private Image powerUpImage = null;
    private Image boss1Image = null;
    private Image boss2Image = null;
    private Image boss3Image = null;
    /**
     * Five enemy images indexed by ammo - 1; setupEnemyGroup swaps the chosen one into a launched
     * pair, and enemyBulletImages uses the same indexing for their shots.
     */
    private Image enemyImages[] = null;

    // sprites & positional variables
    private HiddenSprite bossSprite = null;
    /**
     * A single three-frame power-up sprite is reused; drops from enemies and from the boss are
     * skipped while it is still visible.
     */
    private Sprite powerUpSprite = null;
    /**
     * Public; carries the run's points, lives, dollars and health. clearTimers does not null it,
     * so restart keeps these counters and only recentres the sprite.
     */
    public ActorSprite heroSprite = null;
    /**
     * Two enemy pairs: pair A is group 0 and pair B group 1 in enemyState, spreadVelocities and
     * spreadSpeeds. Index i within a pair also matches index i of its explosion sprite and timer
     * arrays.
     */
    private EntitySprite enemySpritesA[] = null;
    private EntitySprite enemySpritesB[] = null;

    // timer tasks
    private AnimationTask bossTimerTask = null;
    private AnimationTask heroTimerTask = null;
    private AnimationTask enemyTimersA[] = null;
    private AnimationTask enemyTimersB[] = null;
    
    /**
     * Hero shots as OffsetSprite objects; each tick they climb 10 px and are dropped on a hit or
     * once above y = -10.
     */
    private Vector heroBullets = null;
    /**
     * Enemy and boss shots; shotAngles holds each shot's heading in radians at the same index.
     */
    private Vector enemyShots = null;
    private Vector shotAngles = null;
    /**
     * Per group, two Double headings in radians, one per sprite of the pair, written by
     * setupEnemyGroup and read by moveEnemies.
     */
    private Vector spreadVelocities[] = null;
    /**
     * Per group, two Double values that restart at 0 on launch and grow by 0.1 each tick;
     * moveEnemies squares them for the downward pull of patterns 4 and 5.
     */
    private Vector spreadSpeeds[] = null;
    
    /**
     * Frame indexes into five-frame strips: 2 four times, then 3,4,4,4,3, then 2 four times, then
     * 1,0,0,0,1. Shared by hero, wingmen, enemies and boss, all of which are cut into five frames.
     */
    private int heroFrameSequence[];
    /**
     * Nine-frame order used only by the boss explosion: down from 8 to 0, back up to 8, then four
     * more 8s that hold the last image before update ends the stage at sequence index 19.
     */
    private int explosionFrameSequence[];

    /**
     * Quadrant of the tapped target relative to the hero at press time: 0 up-left, 1 up-right, 2
     * down-left, 3 down-right; update uses it to see when the hero has passed the target.
     */
    private byte moveDirection = 0;
    /**
     * Pixels per tick for every enemy and boss shot; reset to 10 by resetState and again when the
     * time-warp item runs out.
     */
    public int shotSpeed;
    /**
     * Pixels per tick along an enemy's heading, before the integer cast in moveEnemies.
     */
    private int enemySpeed;
    /**
     * Pixels per tick of touch movement: 16 after a tap, 10 while chasing a drag.
     */
    private int touchSpeed = 0;
    /**
     * Heading from the hero to the touch point in radians, with y counted upward.
     */
    private double touchAngle = 0.0d;
    /**
     * 1 to 3; selects the backdrop, boss image and shadow, boss bullet image, boss hit points and
     * the score that summons the boss.
     */
    public int stage = 0;
    /**
     * Fire pattern, 1 after resetState; the hero volley in update, fireEnemyBullets and the boss
     * shot all switch on it.
     */
    private int weaponType;
    private int shotCount = 0;
    /**
     * -1 before the first boss entry, 0 moving left, 1 moving right.
     */
    private int bossDirection;
    /**
     * Per group: movement pattern 1..5 while a pair is flying, -1 when it is free to be launched.
     */
    private int enemyState[] = null;
    /**
     * A tap move toward touchTargetX/Y is in progress.
     */
    private boolean touchMoving = false;
    /**
     * A drag chase toward pointerX/Y is in progress.
     */
    private boolean touchDragging = false;
    /**
     * Set when the boss is summoned and cleared when its explosion ends, so the score check in
     * update summons it once per entry.
     */
    private boolean bossEntering = false;
    /**
     * The boss is still sliding down from above the screen.
     */
    private boolean bossDescending = false;
    
    // Image
    private Image bossBulletImage = null;
    private Image enemyBulletImages[] = null;
    private Image bossExplosionImage = null;
    private Image enemyExplosionImage = null;
    
    // Sprite
    private Sprite bossExplosionSprite = null;
    private AnimationTask bossExplosionTimer = null;
    /**
     * Set on the boss's killing hit; blocks further boss hits and the hero-death handling until
     * the explosion finishes and the stage ends.
     */
    private boolean bossDying = false;
    
    private Sprite heroExplosionSprite = null;
    private AnimationTask heroExplosionTimer = null;
    /**
     * Set when health reaches 0; while set, enemy shots cannot hit and update waits for the
     * explosion's last frame before taking a life.
     */
    private boolean heroDying = false;
    
    private Sprite enemyExplosionsA[] = null;
    private AnimationTask enemyExplosionTimersA[] = null;
    private Sprite enemyExplosionsB[] = null;
    private AnimationTask enemyExplosionTimersB[] = null;
    
    /**
     * Icons for shop items 2 and 3 at indices 0 and 1, drawn at the y positions the canvas keeps
     * in effectOffsetsY.
     */
    private Image effectImages[] = null;
    private Image wingmanImage = null;
    /**
     * Two escorts kept one hero width either side of the hero; drawn, firing and hittable only
     * while shopItemOwned[1] is set.
     */
    private Sprite wingmanSprites[] = null;
    private AnimationTask wingmanTimers[] = null;
    /**
     * Public; update sets it for 5000 of phaseTimer after each 45000 of play, and paint then shows
     * only the backdrop, the blinking shop title and the hero.
     */
    public boolean paused = false;
    private Image ringImage = null;
    
    /**
     * Two water strips stacked vertically, built only when the first build happens in stage 1 and
     * scrolled by scrollStage1.
     */
    private Sprite stageSpriteA = null;
    private Sprite stageSpriteB = null;
    private AnimationTask stageTimerA = null;
    private AnimationTask stageTimerB = null;

    // Images
    private Image bgStage1Image1 = null;
    private Image bgStage1Image2 = null;
    private Image bgStage2Image1 = null;
    private Image bgStage2Image2 = null;
    private Image bgStage3Image1 = null;
    private Image bgStage3Image2 = null;
    
    /**
     * Top y of the two background tiles, which leapfrog each other as they scroll down 1 px per
     * tick.
     */
    private int bgOffset1 = 0;
    private int bgOffset2 = 0;
    /**
     * Points earned before the current stage; the boss appears once points reach this plus 20000,
     * 25000 or 30000 by stage.
     */
    public int scoreBase = 0;
    /**
     * Tap target; a finished tap move leaves the hero's centre 15 px above it.
     */
    private int touchTargetX = 0;
    private int touchTargetY = 0;
    /**
     * Last drag position, stored in every mode and read by update's drag chase.
     */
    private int pointerX = 0;
    private int pointerY = 0;

	/**
	 * The defaults here match those resetState writes; mode -1 keeps paint and update idle until
	 * start.
	 */
	public GameScreen(GameCanvas game) {
		mode = -1;
		heroFrameSequence = new int[] {2, 2, 2, 2, 3, 4, 4, 4, 3, 2, 2, 2, 2, 1, 0, 0, 0, 1};
		explosionFrameSequence = new int[] {8, 7, 6, 5, 4, 2, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 8, 8, 8, 8};
		shotSpeed = 10;
		enemySpeed = 3;
		weaponType = 1;
		bossDirection = -1;
		this.game = game;
	}

	public GameScreen() {
	}
	
	/**
	 * Builds a new run from stage 1. Images must load before createSprites cuts them into frames,
	 * and the timer must exist before tasks are scheduled; mode is set to 0 last, so paint and
	 * update enter gameplay only after everything is built.
	 */
	public final void start() {
	    stage = 1;
		scoreBase = 0;
		
		if (random == null) {
			random = new Random();
		}
		
		if (timer == null) {
			timer = new Timer();
		}
		
		loadImages();
		createSprites();
		resetState();
	    initCollections();
		// Zeroes the canvas-side counters that update compares against.
		game.resetTimers();
		mode = 0;
		
		try {
			Thread.sleep(1L);
		}
		catch(Exception exception) {
		}
	}
	
	/**
	 * Rebuilds the screen for the current stage, which the caller must already have set. Nulling
	 * bossSprite and bossBulletImage makes createSprites and loadImages take this stage's boss
	 * image and bullet; the enemy, wingman, enemy-explosion and water tasks stay scheduled and are
	 * reused.
	 */
	public final void restart() {
	    bossSprite = null;
	    bossBulletImage = null;
	    clearTimers();
	    clearCollections();
	    loadImages();
	    createSprites();
	    initCollections();
	    resetState();
	    
		try {
			Thread.sleep(1L);
		}
		catch(Exception exception) {
		}
	}
	
	/**
	 * Restores collections that clearCollections nulled and marks both groups idle. Each call
	 * appends two zero Doubles to every spread vector so indices 0 and 1 exist for the
	 * setElementAt calls in setupEnemyGroup and moveEnemies, which throw on a missing index.
	 */
	private void initCollections() {
	    if (enemyState == null) {
	        enemyState = new int[2];
	    }

	    if (enemyState != null) {
	        for (int i = 0; i < enemyState.length; i++) {
	            enemyState[i] = -1;
	        }
	    }

	    if (heroBullets == null) {
	        heroBullets = new Vector();
	    }

	    if (enemyShots == null) {
	        enemyShots = new Vector();
	    }

	    if (shotAngles == null) {
	        shotAngles = new Vector();
	    }

	    if (spreadSpeeds == null) {
	        spreadSpeeds = new Vector[2];
	    }

	    if (spreadVelocities == null) {
			spreadVelocities = new Vector[2];
	    }

	    for (int i = 0; i < spreadSpeeds.length; i++) {
	        if (spreadSpeeds[i] == null) {
	            spreadSpeeds[i] = new Vector();
	        }

			spreadSpeeds[i].addElement(new Double(0.0d));
			spreadSpeeds[i].addElement(new Double(0.0d));
	    }

	    for (int i = 0; i < spreadVelocities.length; i++) {
	        if (spreadVelocities[i] == null) {
	            spreadVelocities[i] = new Vector();
	        }

			spreadVelocities[i].addElement(new Double(0.0d));
			spreadVelocities[i].addElement(new Double(0.0d));
	    }
	}
	
	/**
	 * Loads each image only when its field is null, so repeat calls reuse earlier loads; release
	 * and restart drop bulletImage and bossBulletImage so those follow the current plane and
	 * stage. The first exception stops the remaining loads and is only printed, leaving later
	 * fields null.
	 */
	private void loadImages() {
		try {
			if (bgStage1Image1 == null) {
				bgStage1Image1 = GameCanvas.loadImage("ingame/bg_tile/stage1/bg_stage");
			}

			if (bgStage1Image2 == null) {
				bgStage1Image2 = GameCanvas.loadImage("ingame/bg_tile/stage1/bg_stage");
			}
			
			if (bgStage2Image1 == null) {
				bgStage2Image1 = GameCanvas.loadImage("ingame/bg_tile/stage2/bg_stage");
			}
			
			if (bgStage2Image2 == null) {
				bgStage2Image2 = GameCanvas.loadImage("ingame/bg_tile/stage2/bg_stage");
			}
			
			if (bgStage3Image1 == null) {
				bgStage3Image1 = GameCanvas.loadImage("ingame/bg_tile/stage3/bg_stage");
			}
			
			if (bgStage3Image2 == null) {
				bgStage3Image2 = GameCanvas.loadImage("ingame/bg_tile/stage3/bg_stage");
			}
			
			// Stage 1 puts tile 2 directly under tile 1; stages 2 and 3 start it at the tile
			// height, overlapping tile 1 by 40 px. Example: height 400 gives offsets 40 and 440
			// for stage 1, 40 and 400 for stage 2. Other stage values leave the offsets as they
			// were.
			switch(stage) {
			case 1:
				bgOffset1 = 40;
				bgOffset2 = bgOffset1 + bgStage1Image1.getHeight();
				break;
			case 2:
				bgOffset1 = 40;
				bgOffset2 = bgStage2Image1.getHeight();
				break;
			case 3:
				bgOffset1 = 40;
				bgOffset2 = bgStage3Image1.getHeight();
				break;
			}
		
			if (powerUpImage == null) {
				powerUpImage = GameCanvas.loadImage("ingame/power_up");
			}
			
			if (hudImage == null) {
				hudImage = GameCanvas.loadImage("ingame/hud");
			}
			
			if (enemyImages == null) {
				enemyImages = new Image[5];

				for (int i = 0; i < enemyImages.length; i++) {
					enemyImages[i] = GameCanvas.loadImage("ingame/enemy/enemy" + (i + 1));
				}
			}

			if (bulletImage == null) {
				// Plane 0 fires the bullet image, any other plane the flame image.
				if (game.selectedPlane == 0) {
					bulletImage = GameCanvas.loadImage("ingame/hero/hero_bullet");
				}
				else {
					bulletImage = GameCanvas.loadImage("ingame/hero/hero_flame");
				}
			}
			
			if (hero0Image == null) {
				hero0Image = GameCanvas.loadImage("ingame/hero/hero0");
			}
			
			if (hero1Image == null) {
				hero1Image = GameCanvas.loadImage("ingame/hero/hero1");
			}
			
			if (boss1Image == null) {
				boss1Image = GameCanvas.loadImage("ingame/boss/boss1");
			}
			
			if (boss2Image == null) {
				boss2Image = GameCanvas.loadImage("ingame/boss/boss2");
			}
			
			if (boss3Image == null) {
				boss3Image = GameCanvas.loadImage("ingame/boss/boss3");
			}
			
			if (waterImage == null) {
				waterImage = GameCanvas.loadImage("ingame/bg_tile/stage1/water_long");
			}

	        if (bossBulletImage == null) {
				// The stage number picks the boss bullet file, which is why restart nulls this
				// field.
				bossBulletImage = GameCanvas.loadImage("ingame/boss/bullet" + stage);
	        }

	        if (enemyBulletImages == null) {
	            enemyBulletImages = new Image[5];

	            for (int i = 0; i < enemyBulletImages.length; i++) {
	                enemyBulletImages[i] = GameCanvas.loadImage("ingame/enemy/bullet" + (i + 1));
	            }
	        }

	        if (enemyExplosionImage == null) {
				enemyExplosionImage = GameCanvas.loadImage("ingame/enemy/explosion");
	        }

	        if (bossExplosionImage == null) {
				bossExplosionImage = GameCanvas.loadImage("ingame/boss/explosion");
	        }

	        if (effectImages == null) {
	            effectImages = new Image[2];
	            effectImages[0] = GameCanvas.loadImage("ingame/timewarp_image");
	            effectImages[1] = GameCanvas.loadImage("ingame/shield_image");
	        }

	        if (wingmanImage == null) {
	            wingmanImage = GameCanvas.loadImage("ingame/hero/wing_man");
	        }
	        
			if (ringImage == null) {
				ringImage = GameCanvas.loadImage("ingame/hero/ring1");
			}
			
			if (heroShadowImage == null) {
				heroShadowImage = GameCanvas.loadImage("ingame/hero/hero_shadow");
			}

			if (heroShadowDimImage == null) {
				// Transform 3 is Sprite.TRANS_ROT180, giving the hero shadow turned half a circle;
				// paint draws it under each visible enemy.
				heroShadowDimImage = Image.createImage(heroShadowImage, 0, 0, heroShadowImage.getWidth(), heroShadowImage.getHeight(), 3);
			}
			
	        if (bossShadow1Image == null) {
				bossShadow1Image = GameCanvas.loadImage("ingame/boss/boss_shadow1");
	        }

	        if (bossShadow2Image == null) {
				bossShadow2Image = GameCanvas.loadImage("ingame/boss/boss_shadow2");
	        }
	  
	        if (bossShadow3Image == null) {
				bossShadow3Image = GameCanvas.loadImage("ingame/boss/boss_shadow3");
	        }
			
			Thread.sleep(10L);
		}
		catch (Exception exception) {
			System.out.println("Exception in loading game play Images " + exception);
		}
	}
	
	/**
	 * Cuts images into frames (water 7; hero, wingmen, enemies and boss 5; power-up 3; explosions
	 * 9) and builds each sprite and its AnimationTask only once. Later calls just recentre the
	 * hero and reset visibility and running flags. An exception returns early, leaving every later
	 * step undone.
	 */
	private void createSprites() {
		try {
			if (stage == 1) {
				if (stageSpriteA == null) {
					stageSpriteA = new Sprite(waterImage, (waterImage.getWidth()/7), waterImage.getHeight());
				}

				if (stageSpriteA != null) {
					stageSpriteA.setPosition((GameCanvas.screenWidth - stageSpriteA.getWidth()) / 2, 0);
				}
				
				if (stageTimerA == null) {
					stageTimerA = new AnimationTask(this, stageSpriteA, true);
					// Water animates every 250 ms; hero, wingmen, enemies, enemy explosions and
					// the boss explosion every 100 ms; the boss and hero explosion every 150 ms.
					timer.scheduleAtFixedRate(stageTimerA, 0L, 250L);
				}
				
				if (stageTimerA != null) {
					stageTimerA.setRunning(true);
				}

				if (stageSpriteB == null) {
					stageSpriteB = new ActorSprite(waterImage, (waterImage.getWidth()/7), waterImage.getHeight());
				}

				if (stageSpriteB != null) {
					// Strip B sits one strip height below A, so together they cover two strip
					// heights from the top.
					stageSpriteB.setPosition((GameCanvas.screenWidth - stageSpriteB.getWidth()) / 2, stageSpriteB.getHeight());
				}
				
				if (stageTimerB == null) {
					stageTimerB = new AnimationTask(this, stageSpriteB, true);
					timer.scheduleAtFixedRate(stageTimerB, 0L, 250L);
				}
				
				if (stageTimerB != null) {
					stageTimerB.setRunning(true);
				}
			}
			
			if (heroSprite == null) {
				// Only planes 0 and 1 build a hero; any other value leaves heroSprite null, the
				// next line throws, and the catch ends createSprites.
				if(game.selectedPlane == 0) {
					heroSprite = new ActorSprite(hero0Image, hero0Image.getWidth()/5, hero0Image.getHeight());
				}
				else if(game.selectedPlane == 1) {
					heroSprite = new ActorSprite(hero1Image, hero1Image.getWidth()/5, hero1Image.getHeight());
				}
				
				// Reference pixel at the centre, so setRefPixelPosition with centre coordinates
				// places the sprite by its middle.
				heroSprite.defineReferencePixel(heroSprite.getWidth() / 2, heroSprite.getHeight() / 2);
				heroSprite.setFrameSequence(heroFrameSequence);
			}

			if (heroSprite != null) {
				// The hero starts centred at the bottom edge.
				heroSprite.setCenterX(GameCanvas.screenWidth / 2);
				heroSprite.setCenterY(GameCanvas.screenHeight - (heroSprite.getHeight() / 2));
				// The centre kept by ActorSprite and the reference pixel are written together
				// throughout this class; update and the pointer handlers read the centre, while
				// painting uses the position set through the reference pixel.
				heroSprite.setRefPixelPosition(heroSprite.getCenterX(), heroSprite.getCenterY());
			}
			
			if (heroTimerTask == null) {
				heroTimerTask = new AnimationTask(this, heroSprite, true);
				timer.scheduleAtFixedRate(heroTimerTask, 0L, 100L);
			}
			
			if (heroTimerTask != null) {
				heroTimerTask.setRunning(true);
			}
			
	        if (wingmanSprites == null) {
	            wingmanSprites = new Sprite[2];

	            for (int i = 0; i < wingmanSprites.length; i++) {
	                wingmanSprites[i] = new Sprite(wingmanImage, wingmanImage.getWidth() / 5, wingmanImage.getHeight());
	                wingmanSprites[i].defineReferencePixel(wingmanSprites[i].getWidth() / 2, wingmanSprites[i].getHeight() / 2);
	                wingmanSprites[i].setFrameSequence(heroFrameSequence);
	            }
	        }

	        if (wingmanSprites != null) {
	            for (int i = 0; i < wingmanSprites.length; i++) {
	                // Visibility follows shop item 1 at build time; activateWingmen turns them on
	                // later.
	                if (!GameCanvas.shopItemOwned[1]) {
	                    wingmanSprites[i].setVisible(false);
	                    continue;
	                }

	                wingmanSprites[i].setVisible(true);
	            }
	        }

	        if (wingmanTimers == null) {
	            wingmanTimers = new AnimationTask[2];

	            for (int i = 0; i < wingmanTimers.length; i++) {
					wingmanTimers[i] = new AnimationTask(this, wingmanSprites[i], true);

	                timer.scheduleAtFixedRate(wingmanTimers[i], 0L, 100L);
	            }
	        }

	        if (wingmanTimers != null) {
	            for (int i = 0; i < wingmanTimers.length; i++) {
	                // Wingman animation stays off until activateWingmen.
	                wingmanTimers[i].setRunning(false);
	            }
	        }
	        
			if (enemySpritesA == null) {
				enemySpritesA = new EntitySprite[2];	

				for (int i = 0; i < enemySpritesA.length; i++) {
					// Enemies start with the first enemy image; setupEnemyGroup swaps in the image
					// for each launch.
					enemySpritesA[i] = new EntitySprite(enemyImages[0], enemyImages[0].getWidth() / 5, enemyImages[0].getHeight());
					enemySpritesA[i].setFrameSequence(heroFrameSequence);
				}
			}
	        
			if (enemySpritesA != null) {
				for (int i = 0; i < enemySpritesA.length; i++) {
					// Hidden until launchEnemyGroup places them.
					enemySpritesA[i].setVisible(false);
				}
			}

			if (enemyTimersA == null) {
				enemyTimersA = new AnimationTask[2];

				for (int i = 0; i < enemyTimersA.length; i++) {
					enemyTimersA[i] = new AnimationTask(this, enemySpritesA[i], true);
					timer.scheduleAtFixedRate(enemyTimersA[i], 0L, 100L);
				}
			}

			if (enemyTimersA != null) {
				for (int i = 0; i < enemyTimersA.length; i++) {
					enemyTimersA[i].setRunning(true);
				}
			}

			if (enemySpritesB == null) {
				enemySpritesB = new EntitySprite[2];

				for (int i = 0; i < enemySpritesB.length; i++) {
					enemySpritesB[i] = new EntitySprite(enemyImages[0], enemyImages[0].getWidth() / 5, enemyImages[0].getHeight());
					enemySpritesB[i].setFrameSequence(heroFrameSequence);
				}
			}

			if (enemySpritesB != null) {
				for (int i = 0; i < enemySpritesB.length; i++) {
					enemySpritesB[i].setVisible(false);
				}
			}

			if (enemyTimersB == null) {
				enemyTimersB = new AnimationTask[2];

				for (int i = 0; i < enemyTimersB.length; i++) {
					enemyTimersB[i] = new AnimationTask(this, enemySpritesB[i], true);
					timer.scheduleAtFixedRate(enemyTimersB[i], 0L, 100L);
				}
			}

			if (enemyTimersB != null) {
				for (int i = 0; i < enemyTimersB.length; i++) {
					enemyTimersB[i].setRunning(true);
				}
			}
			
			if (bossSprite == null) {
				if (stage == 1) {
				    bossSprite = new HiddenSprite(boss1Image, boss1Image.getWidth()/5, boss1Image.getHeight());
				}
				else if(stage == 2) {
					bossSprite = new HiddenSprite(boss2Image, boss2Image.getWidth()/5, boss2Image.getHeight());
				}
				else if(stage == 3) {
					bossSprite = new HiddenSprite(boss3Image, boss3Image.getWidth()/5, boss3Image.getHeight());
				}
				
				bossSprite.defineReferencePixel(bossSprite.getWidth() / 2, bossSprite.getHeight() / 2);
				bossSprite.setFrameSequence(heroFrameSequence);
				bossSprite.setVisible(false);
			}
			
			if (bossTimerTask == null) {
				bossTimerTask = new AnimationTask(this, bossSprite, true);
				
				timer.scheduleAtFixedRate(bossTimerTask, 0L, 150L);
				
				// Scheduled now but paused until startBossEntry.
				bossTimerTask.setRunning(false);
			}
			
			if (powerUpSprite == null) {
				powerUpSprite = new Sprite(powerUpImage, powerUpImage.getWidth()/3, powerUpImage.getHeight());
			}
			
			if (powerUpSprite != null) {
				powerUpSprite.setFrame(0);
				powerUpSprite.setVisible(false);
			}
			
	        if (bossExplosionSprite == null) {
				// Only the boss explosion gets explosionFrameSequence; the hero and enemy
				// explosions play the default 0..8 order.
				bossExplosionSprite = new Sprite(bossExplosionImage, bossExplosionImage.getWidth()/9, bossExplosionImage.getHeight());
				bossExplosionSprite.defineReferencePixel(bossExplosionSprite.getWidth()/2, bossExplosionSprite.getHeight()/2);
				bossExplosionSprite.setFrameSequence(explosionFrameSequence);
	        }

	        if (bossExplosionSprite != null) {
	            bossExplosionSprite.setFrame(0);
	            bossExplosionSprite.setVisible(false);
	        }

	        if (bossExplosionTimer == null) {
	            bossExplosionTimer = new AnimationTask(this, bossExplosionSprite, true);
	            timer.scheduleAtFixedRate(bossExplosionTimer, 0L, 100L);
	        }

	        if (bossExplosionTimer != null) {
	            bossExplosionTimer.setRunning(false);
	        }

	        if (heroExplosionSprite == null) {
				// The hero explosion reuses the boss explosion image.
				heroExplosionSprite = new Sprite(bossExplosionImage, bossExplosionImage.getWidth()/9, bossExplosionImage.getHeight());
	        	heroExplosionSprite.defineReferencePixel(heroExplosionSprite.getWidth()/2, heroExplosionSprite.getHeight()/2);
	        }

	        if (heroExplosionSprite != null) {
	            heroExplosionSprite.setVisible(false);
	        }

	        if (heroExplosionTimer == null) {
	        	heroExplosionTimer = new AnimationTask(this, heroExplosionSprite, true);
	            timer.scheduleAtFixedRate(heroExplosionTimer, 0L, 150L);
	        }

	        if (heroExplosionTimer != null) {
	            heroExplosionTimer.setRunning(false);
	        }

	        if (enemyExplosionsA == null) {
	            enemyExplosionsA = new Sprite[2];

	            for (int i = 0; i < enemyExplosionsA.length; i++) {
	                enemyExplosionsA[i] = new Sprite(enemyExplosionImage, enemyExplosionImage.getWidth()/9, enemyExplosionImage.getHeight());
	                enemyExplosionsA[i].defineReferencePixel(enemyExplosionsA[i].getWidth() / 2, enemyExplosionsA[i].getHeight() / 2);
	            }
	        }

	        if (enemyExplosionsA != null) {
	            for (int i = 0; i < enemyExplosionsA.length; i++) {
	                enemyExplosionsA[i].setVisible(false);
	            }
	        }

	        if (enemyExplosionTimersA == null) {
	            enemyExplosionTimersA = new AnimationTask[2];

	            for (int i = 0; i < enemyExplosionTimersA.length; i++) {
	            	enemyExplosionTimersA[i] = new AnimationTask(this, enemyExplosionsA[i], true);
	                timer.scheduleAtFixedRate(enemyExplosionTimersA[i], 0L, 100L);
	            }
	        }

	        if (enemyExplosionTimersA != null) {
	            for (int i = 0; i < enemyExplosionTimersA.length; i++) {
	                enemyExplosionTimersA[i].setRunning(false);
	            }
	        }

	        if (enemyExplosionsB == null) {
	            enemyExplosionsB = new Sprite[2];

	            for (int i = 0; i < enemyExplosionsB.length; i++) {
					enemyExplosionsB[i] = new Sprite(enemyExplosionImage, enemyExplosionImage.getWidth()/9, enemyExplosionImage.getHeight());
	                enemyExplosionsB[i].defineReferencePixel(enemyExplosionsB[i].getWidth() / 2, enemyExplosionsB[i].getHeight() / 2);
	            }
	        }

	        if (enemyExplosionsB != null) {
	            for (int i = 0; i < enemyExplosionsB.length; i++) {
	                enemyExplosionsB[i].setVisible(false);
	            }
	        }

	        if (enemyExplosionTimersB == null) {
	            enemyExplosionTimersB = new AnimationTask[2];

	            for (int i = 0; i < enemyExplosionTimersB.length; i++) {
	            	enemyExplosionTimersB[i] = new AnimationTask(this, enemyExplosionsB[i], true);
	                timer.scheduleAtFixedRate(enemyExplosionTimersB[i], 0L, 100L);
	            }
	        }

	        if (enemyExplosionTimersB != null) {
	            for (int i = 0; i < enemyExplosionTimersB.length; i++) {
	                enemyExplosionTimersB[i].setRunning(false);
	            }
	        }

	        Thread.sleep(1L);
		}
		catch (Exception exception) {
			return;
		}
	}

	/**
	 * Computes aMin + nextInt(aMax - aMin + 1), a value in [aMin, aMax], then takes its absolute
	 * value; aMax must not be below aMin. A negative range comes back mirrored: with screenWidth
	 * 240, launch pattern 2 asks for -270..-150 and gets 150..270.
	 */
	private int randomRange(int aMin, int aMax) {
		if (random != null) {
			return Math.abs(aMin + (random.nextInt(aMax - aMin + 1)));
		}
		
		return 0;
	}

	/**
	 * Gives random.nextInt() % 40, from -39 to 39, because Java's remainder keeps the sign of the
	 * dividend; every caller passes 40.
	 */
	private int randomOffset(int aRange) {
		if (random != null) {
			return (random.nextInt() % 40);
		}

		return 0;
	}
	
	/**
	 * Clears movement, boss, pause and death flags, restores the default speeds and weapon, and
	 * sets the game clock by difficulty; the hero's counters and the stage are left alone.
	 */
	private void resetState() {
		try {
			game.phaseTimer = 0;
			moveDirection = 0;
			shotSpeed = 10;
	        enemySpeed = 3;
			weaponType = 1;
			shotCount = 0;
	        bossDirection = -1;
	        touchMoving = false;
	        touchDragging = false;
	        bossEntering = false;
	        bossDescending = false;
	        bossDying = false;
	        heroDying = false;
	        paused = false;
	        touchAngle = 0.0d;
	        touchSpeed = 0;
	        shotCount = 0;
	        
	        // Clock per difficulty in milliseconds: 0 gives 720001, 1 gives 600001, 2 gives
	        // 480001; other values leave timeLeft unchanged. paint shows timeLeft / 1000, so the
	        // first reading is 720, 600 or 480.
	        if (game.selectedDifficulty == 0) {
	        	game.timeLeft = 60 * 12 * 1000 + 1;
	        }
	        else if (game.selectedDifficulty == 1) {
	        	game.timeLeft = 60 * 10 * 1000 + 1;
	        }
	        else if (game.selectedDifficulty == 2) {
	        	game.timeLeft = 60 * 8 * 1000 + 1;
	        }

			Thread.sleep(1L);
		}
		catch (Exception exception) {
		}
	}
	
	/**
	 * Cancels the hero, boss and hero-explosion tasks and drops the collections plus the two shot
	 * images that depend on plane and stage; other sprites, tasks and images stay for the next
	 * start or restart.
	 */
	public final void release() {
	    clearTimers();
	    bulletImage = null;
	    bossBulletImage = null;
	    clearCollections();
	    
		try {
			Thread.sleep(10L);
		}
		catch (Exception exception) {
		}
	}

	/**
	 * Nulling these forces createSprites to rebuild them; their scheduled tasks are cancelled first.
	 */
	private void clearTimers() {
	    if (heroTimerTask != null) {
	        heroTimerTask.cancel();
	    }

	    if (bossTimerTask != null) {
	        bossTimerTask.cancel();
	    }

	    if (heroExplosionTimer != null) {
	        heroExplosionTimer.cancel();
	    }

	    // heroSprite itself is not nulled, which is what lets restart keep the score, lives and
	    // dollars.
	    heroTimerTask = null;
	    bossSprite = null;
	    bossTimerTask = null;
	    heroExplosionSprite = null;
	    heroExplosionTimer = null;
	}

	/**
	 * Empties and nulls every shot and enemy-group collection. update reads enemyState,
	 * spreadVelocities and spreadSpeeds without null checks, so initCollections must run before
	 * the next update; paint does check for null.
	 */
	private void clearCollections() {
	    if (enemyState != null) {
	        for (int i = 0; i < enemyState.length; i++) {
	            enemyState[i] = -1;
	        }

	        enemyState = null;
	    }

	    if (heroBullets != null) {
	        heroBullets.removeAllElements();
	        heroBullets = null;
	    }

	    if (enemyShots != null) {
	        enemyShots.removeAllElements();
	        enemyShots = null;
	    }

	    if (shotAngles != null) {
	        shotAngles.removeAllElements();
	        shotAngles = null;
	    }

	    if (spreadSpeeds != null) {
	        for (int i = 0; i < spreadSpeeds.length; i++) {
	            spreadSpeeds[i].removeAllElements();
	        }

	        spreadSpeeds = null;
	    }

	    if (spreadVelocities != null) {
	        for (int i = 0; i < spreadVelocities.length; i++) {
	            spreadVelocities[i].removeAllElements();
	        }

	        spreadVelocities = null;
	    }
	}

	/**
	 * Draws by mode. In gameplay, later draws cover earlier ones: backdrop, hero shadow, enemy
	 * shots, power-up, boss, enemies, hero bullets, hero, shield ring, wingmen, explosions, item
	 * icons, then clock, HUD and buttons. Sprite.paint draws nothing for an invisible sprite, so
	 * hidden enemies and explosions need no checks.
	 */
	public final void paint(Graphics aGraphics) {
		switch(mode) {
		case 0: // gameplay state
			switch(stage) {
			case 1:
				paintStage1(aGraphics);
				break;
			case 2:
				paintStage2(aGraphics);
				break;
			case 3:
				paintStage3(aGraphics);
				break;
			}

	        if (!paused) {
		    //hero shadow
		    if (heroShadowImage != null && heroSprite != null) {
		        // Anchor 20 is TOP | LEFT, so the shadow's corner sits 10 px right of and 20 px
		        // below the hero's centre.
		        aGraphics.drawImage(heroShadowImage, heroSprite.getCenterX() + 10, heroSprite.getCenterY() + 20, 20);
			}
			
			//enemy shots
	        if (enemyShots != null && !enemyShots.isEmpty()) {
	            for (int enemyShotIndex = 0; enemyShotIndex < enemyShots.size(); enemyShotIndex++)
	            {
	                ((Sprite)enemyShots.elementAt(enemyShotIndex)).paint(aGraphics);
	            }
	        }
				
			//power up
			if (powerUpSprite != null) {
				powerUpSprite.paint(aGraphics);
			}
				
			if (bossSprite != null) {
				if(bossSprite.isVisible()) {
				    bossSprite.paint(aGraphics);
						
				    switch(stage) {
				    case 1:
					if (bossShadow1Image != null) {
				            // Boss shadows use the same +10, +20 offset, measured from the boss's
				            // reference pixel.
				            aGraphics.drawImage(bossShadow1Image, bossSprite.getRefPixelX() + 10, bossSprite.getRefPixelY() + 20, 20);
					}
				        break;
				    case 2:
					if (bossShadow2Image != null) {
					    aGraphics.drawImage(bossShadow2Image, bossSprite.getRefPixelX() + 10, bossSprite.getRefPixelY() + 20, 20);
					}
				        break;
				    case 3:
					if (bossShadow3Image != null) {
					    aGraphics.drawImage(bossShadow3Image, bossSprite.getRefPixelX() + 10, bossSprite.getRefPixelY() + 20, 20);
				        }
				        break;
				    }
				}
			}
			
			//enemies A
	        if (enemySpritesA != null) {
				for (int enemyGroupAIndex = 0; enemyGroupAIndex < enemySpritesA.length; enemyGroupAIndex++) {
					if(enemySpritesA[enemyGroupAIndex] != null) {
		                enemySpritesA[enemyGroupAIndex].paint(aGraphics);

						// The shadow is added only under visible enemies, using the half-turned
						// hero shadow at the same offset.
						if (enemySpritesA[enemyGroupAIndex].isVisible() && heroShadowDimImage != null) {
							aGraphics.drawImage(heroShadowDimImage, enemySpritesA[enemyGroupAIndex].getCenterX() + 10, enemySpritesA[enemyGroupAIndex].getCenterY() + 20, 20);
						}
					}
				}
			}
			
			//enemies B
	        if (enemySpritesB != null) {
				for (int enemyGroupBIndex = 0; enemyGroupBIndex < enemySpritesB.length; enemyGroupBIndex++) {
					if(enemySpritesB[enemyGroupBIndex] != null) {
		                enemySpritesB[enemyGroupBIndex].paint(aGraphics);

						if (enemySpritesB[enemyGroupBIndex].isVisible() && heroShadowDimImage != null) {
							aGraphics.drawImage(heroShadowDimImage, enemySpritesB[enemyGroupBIndex].getCenterX() + 10, enemySpritesB[enemyGroupBIndex].getCenterY() + 20, 20);
						}
					}
				}
			}
			
			//hero bullets
	        if (heroBullets != null && !heroBullets.isEmpty()) {
	            for (int bulletIndex = 0; bulletIndex < heroBullets.size(); bulletIndex++) {
	                ((Sprite)heroBullets.elementAt(bulletIndex)).paint(aGraphics);
	            }
	        }
				
	        //hero sprite
			if (heroSprite != null) {
				heroSprite.paint(aGraphics);
			}
	
	        //shield effect
			if (GameCanvas.shopItemOwned[3] && game.shieldTimer > 0 && ringImage != null) {
			    // frameTicks drives blinking: shown under 1000 ms, hidden until 1500 ms, then
			    // restarts. Several effects share and reset the same timer.
			    if (game.frameTicks < 1000) {
			        // Anchor 3 is HCENTER | VCENTER, centring the ring on the hero.
			        aGraphics.drawImage(ringImage, heroSprite.getCenterX(), heroSprite.getCenterY(), 3);
			    }
			    else if (game.frameTicks > 1500) {
			        game.frameTicks = 0;
			    }					    
			}
				
			//wing man's sprites
			if (GameCanvas.shopItemOwned[1] && wingmanSprites != null) {
			    for (int wingmanIndex = 0; wingmanIndex < wingmanSprites.length; wingmanIndex++) {
			        if (wingmanSprites[wingmanIndex] != null) {
						wingmanSprites[wingmanIndex].paint(aGraphics);
					}
				}
			}
				    
			//enemy explosions A
			if (enemyExplosionsA != null) {
			    for (int enemyExplosionAIndex = 0; enemyExplosionAIndex < enemyExplosionsA.length; enemyExplosionAIndex++) {
			        if (enemyExplosionsA[enemyExplosionAIndex] != null) {
			            enemyExplosionsA[enemyExplosionAIndex].paint(aGraphics);
			        }
			    }
			}
			
			//enemy explosions B
			if (enemyExplosionsB != null) {
				for (int enemyExplosionBIndex = 0; enemyExplosionBIndex < enemyExplosionsB.length; enemyExplosionBIndex++) {
				    if (enemyExplosionsB[enemyExplosionBIndex] != null) {
				        enemyExplosionsB[enemyExplosionBIndex].paint(aGraphics);
				     }
				}
			}
				
			if (bossExplosionSprite != null) {
				bossExplosionSprite.paint(aGraphics);
			}
				
			if (heroExplosionSprite != null) {
				heroExplosionSprite.paint(aGraphics);
			}
				
			//Power Ups
			if (effectImages != null) {
				// Time-warp icon: steady while timeWarpTimer is negative, blinking on the
				// frameTicks cycle while positive, absent at exactly 0.
				if (GameCanvas.shopItemOwned[2] && game.timeWarpTimer < 0) {
				    aGraphics.drawImage(effectImages[0], 5, game.effectOffsetsY[0], 20);
				}
				else if (GameCanvas.shopItemOwned[2] && game.timeWarpTimer >0) {
				    if (game.frameTicks < 1000) {
				        aGraphics.drawImage(effectImages[0], 5, game.effectOffsetsY[0], 20);
				    }
				    else if (game.frameTicks > 1500) {
				        game.frameTicks = 0;
				    }
				}
				 
				// Shield icon: steady while shieldTimer is 0 or below, blinking while positive.
				if (GameCanvas.shopItemOwned[3] && game.shieldTimer <= 0) {
				    aGraphics.drawImage(effectImages[1], 5, game.effectOffsetsY[1], 20);					    
				}
				else if (GameCanvas.shopItemOwned[3] && game.shieldTimer > 0) {
				    if (game.frameTicks < 1000) {
				        aGraphics.drawImage(effectImages[1], 5, game.effectOffsetsY[1], 20);					        
				    }
				    else if (game.frameTicks > 1500) {
				        game.frameTicks = 0;
				    }
				}
			}
	        } else {
		    // Paused view: the shop title blinks at the screen centre on the same frameTicks
		    // cycle, and only the hero is drawn over the backdrop.
		    if (game.frameTicks < 1000) {
	                if (game.shopTitle != null) {
	                    aGraphics.drawImage(game.shopTitle, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
	                }
	            }
	            else if (game.frameTicks > 1500) {
	                game.frameTicks = 0;
	            }

		    //hero sprite
	            if (heroSprite != null) {
	                heroSprite.paint(aGraphics);
	            }
	        }

	        // When the canvas's selectedMode is 1, whole seconds left are drawn at the
	        // bottom-right corner (anchor 40, BOTTOM | RIGHT).
	        if (game.selectedMode == 1)
	        {
	            aGraphics.setColor(0x00FFFFFF);
	            aGraphics.drawString("Time:" + game.timeLeft / 1000, (GameCanvas.screenWidth - 2), (GameCanvas.screenHeight - 2), 40);
	        }

			paintHud(aGraphics);

	        game.drawPauseButton(aGraphics);

			game.drawSoundButton(aGraphics);
			break;
		case 1: // boss defeated state
			game.drawStageClear(aGraphics);
			break;
		case 2: // game over state
			game.drawGameOver(aGraphics);
			break;
	    // Shop view: backdrop, hero and HUD under the canvas's shop drawing.
	    case 3:
			switch(stage) {
			case 1:
				paintStage1(aGraphics);
				break;
			case 2:
				paintStage2(aGraphics);
				break;
			case 3:
				paintStage3(aGraphics);
				break;
			}

			if (heroSprite != null) {
				heroSprite.paint(aGraphics);
			}

			paintHud(aGraphics);
			game.drawShop(aGraphics);
			break;
		}
	}

	/**
	 * Both tiles are centred horizontally and hang from their offsets (anchor 17, TOP | HCENTER).
	 */
	private void paintStage3(Graphics aGraphics) {
		if (bgStage3Image1 != null) {
			aGraphics.drawImage(bgStage3Image1, (GameCanvas.screenWidth / 2), bgOffset1, 17);
		}

		if (bgStage3Image2 != null) {
			aGraphics.drawImage(bgStage3Image2, (GameCanvas.screenWidth / 2), bgOffset2, 17);
		}
	}

	private void paintStage2(Graphics aGraphics) {
		if (bgStage2Image1 != null) {
			aGraphics.drawImage(bgStage2Image1, (GameCanvas.screenWidth / 2), bgOffset1, 17);
		}

		if (bgStage2Image2 != null) {
			aGraphics.drawImage(bgStage2Image2, (GameCanvas.screenWidth / 2), bgOffset2, 17);
		}
	}

	/**
	 * The water strips go down first, so the stage tiles are drawn over them.
	 */
	private void paintStage1(Graphics aGraphics) {
		if (stageSpriteA != null) {
			stageSpriteA.paint(aGraphics);
		}

		if (stageSpriteB != null) {
			stageSpriteB.paint(aGraphics);
		}

		if (bgStage1Image1 != null) {
			aGraphics.drawImage(bgStage1Image1, (GameCanvas.screenWidth / 2), bgOffset1, 17);
		}

		if (bgStage1Image2 != null) {
			aGraphics.drawImage(bgStage1Image2, (GameCanvas.screenWidth / 2), bgOffset2, 17);
		}
	}

	/**
	 * Boss bar: a red track as wide as the boss's starting hit points (40, 60 or 80 by stage) and
	 * a green fill as wide as its current state, so each hit takes 1 px. Example: a stage 2 boss
	 * with 45 left shows 45 px of green on 60 of red.
	 */
	private void paintHud(Graphics aGraphics) {
		//boss sprite health
		if (bossSprite != null && bossSprite.isVisible() && !paused) {
			if (stage == 1) {
				aGraphics.setColor(0x00E41B17);
				// The stage 1 bar sits 10 px above the boss's top edge; stages 2 and 3 use 3 px.
				aGraphics.fillRect(bossSprite.getRefPixelX() - 20, bossSprite.getY() - 10, 40, 4);
				aGraphics.setColor(0x00008000);
				aGraphics.fillRect(bossSprite.getRefPixelX() - 20, bossSprite.getY() - 10, bossSprite.getState(), 4);
			}
			else if (stage == 2) {
				aGraphics.setColor(0x00E41B17);
				aGraphics.fillRect(bossSprite.getRefPixelX() - 30, bossSprite.getY() - 3, 60, 4);
				aGraphics.setColor(0x00008000);
				aGraphics.fillRect(bossSprite.getRefPixelX() - 30, bossSprite.getY() - 3, bossSprite.getState(), 4);
			}
			else if (stage == 3) {
				aGraphics.setColor(0x00E41B17);
				aGraphics.fillRect(bossSprite.getRefPixelX() - 40, bossSprite.getY() - 3, 80, 4);
				aGraphics.setColor(0x00008000);
				aGraphics.fillRect(bossSprite.getRefPixelX() - 40, bossSprite.getY() - 3, bossSprite.getState(), 4);
			}
		}
		
		if (hudImage != null) {
			aGraphics.drawImage(hudImage, GameCanvas.screenWidth / 2, 0, 17);
		}
		
		if (heroSprite != null) {
			// The numbers are right-aligned (anchor 24, TOP | RIGHT) at x positions measured from
			// the screen centre.
			aGraphics.setColor(16777215);
			// Face 32 is FACE_MONOSPACE, style 0 STYLE_PLAIN, size 8 SIZE_SMALL.
			aGraphics.setFont(Font.getFont(32, 0, 8));
			
			//points
			aGraphics.drawString("" + heroSprite.getPoints(), (GameCanvas.screenWidth / 2) + 18, 4, 24);
			
			//lives
			aGraphics.drawString("" + heroSprite.getLives(), (GameCanvas.screenWidth / 2) + 65, 4, 24);
			
			//dollars
			aGraphics.drawString("" + heroSprite.getDollars(), (GameCanvas.screenWidth / 2) + 65, 22, 24);
			
			//health
			aGraphics.setColor(0x00E41B17);
			// Hero health bar: a 50 px red track with a green fill getHealth() px wide, full at
			// 50.
			aGraphics.fillRect(75, 26, 50, 10);
			aGraphics.setColor(0x00008000);
			aGraphics.fillRect(75, 26, heroSprite.getHealth(), 10);
		}
	}
	
	/**
	 * Advances one gameplay tick, then sleeps 15 ms; only mode 0 does anything. Order: pause
	 * cycle, explosion cleanup, power-up, backdrop, hero fire and bullets, touch movement,
	 * wingmen, item expiry, enemy launch, fire and movement, enemy shots, boss, boss trigger,
	 * clock, then death and stage-end checks.
	 */
	public final void update() {
		try {
			switch(mode) {
			case 0: // game play state
				// Pause cycle on the canvas's phaseTimer: after more than 45000 of play the screen
				// pauses, after 5000 more it resumes, and both switches restart the counter.
				if (!paused && game.phaseTimer > 45000) {
					paused = true;
					game.phaseTimer = 0;
				}

				if (paused) {
					if (game.phaseTimer > 5000) {
						paused = false;
						game.phaseTimer = 0;
					}

					// While paused only the backdrop scrolls; enemies, shots and the boss hold
					// still.
					switch (stage) {
					case 1:
						scrollStage1();
						Thread.sleep(15L);
						return;
					case 2:
						scrollStage2();
						Thread.sleep(15L);
						return;
					case 3:
						scrollStage3();
						Thread.sleep(15L);
						return;
					}

					Thread.sleep(15L);
					return;
				}

				// An enemy explosion is hidden once its sequence index reaches the last one, 8 for
				// the default nine-frame order. Both arrays are walked by the A array's length,
				// since each holds two.
				if (enemyExplosionsA != null && enemyExplosionsB != null) {
					for (int i = 0; i < enemyExplosionsA.length; ++i) {
		                if ((enemyExplosionsA[i] != null) && enemyExplosionsA[i].isVisible()
		                    && (enemyExplosionsA[i].getFrame() == (enemyExplosionsA[i].getFrameSequenceLength() - 1)))
		                {
		                    enemyExplosionsA[i].setVisible(false);
		                    enemyExplosionTimersA[i].setRunning(false);
		                }
						
		                if ((enemyExplosionsB[i] != null) && enemyExplosionsB[i].isVisible()
		                    && (enemyExplosionsB[i].getFrame() == (enemyExplosionsB[i].getFrameSequenceLength() - 1)))
		                {
		                    enemyExplosionsB[i].setVisible(false);
		                    enemyExplosionTimersB[i].setRunning(false);
		                }
				    }
				}
				
				//Power up
				if (powerUpSprite != null) {
					if (powerUpSprite.isVisible()) {
					    // The power-up falls 1 px per tick and is hidden below the screen; the
					    // pickup test still runs in that tick, but Sprite.collidesWith never
					    // reports a hidden sprite.
					    powerUpSprite.setPosition(powerUpSprite.getX(),(powerUpSprite.getY() + 1));
						    
					    if (powerUpSprite.getY() > GameCanvas.screenHeight) {
					        powerUpSprite.setVisible(false);
					    }
					    
					    if (heroSprite != null) {
					        boolean wingmanCollision = false;

					        if (wingmanSprites != null) {
					            for (int i = 0; i < wingmanSprites.length; i++) {
					                if (wingmanSprites[i] != null && GameCanvas.shopItemOwned[1] && wingmanSprites[i].isVisible()
					                        && powerUpSprite.collidesWith(wingmanSprites[i], true)) {
					                    wingmanCollision = true;
					                    break;
					                }
					            }
					        }
					        
					        // Pickup works for the hero or either visible wingman; frame 0 gives
					        // 100 dollars, frame 1 50, frame 2 restores 5 health up to a cap of 50.
					        if (heroSprite.collidesWith(powerUpSprite, true) || wingmanCollision) {							    
					        	// getFrame returns the sequence index, which equals the frame here
					        	// because the power-up keeps its default sequence.
					        	switch(powerUpSprite.getFrame()) {
					        	case 0:
					        		heroSprite.setDollars(heroSprite.getDollars() + 100);
					        		powerUpSprite.setVisible(false);
					        		break;
					        	case 1:
					        		heroSprite.setDollars(heroSprite.getDollars() + 50);
					        		powerUpSprite.setVisible(false);
					        		break;
					        	case 2:
									// Health 45 reaches 50 through the +5; health 47 is set
									// straight to 50.
									if (heroSprite.getHealth() <= 45) {
										heroSprite.setHealth(heroSprite.getHealth() + 5);
							            powerUpSprite.setVisible(false);
							        }
									else {
										heroSprite.setHealth(50);
							            powerUpSprite.setVisible(false);
									}
							        break;
					        	}
							}
					    }
					}
				}
					
				//Move Backdrop
				switch(stage) {
				case 1:
					scrollStage1();
					break;
				case 2:
					scrollStage2();
					break;
				case 3:
					scrollStage3();
					break;
				}
				
				// HeroSprite Gun Sequence
				if (heroSprite != null && heroSprite.isVisible()) {
					// A volley fires once fireTimer exceeds 220, and the counter restarts. Pattern
					// 1 shoots from the hero's centre x and top y, plus one shot from each
					// wingman's x when item 1 is owned; pattern 2 shoots two, passing -10 and +10
					// to OffsetSprite; pattern 3 shoots one.
					if (game.fireTimer > 220) {
						game.fireTimer = 0;
							
						switch (weaponType) {
						case 1:
							if (heroBullets != null) {
								heroBullets.addElement(new OffsetSprite(bulletImage, heroSprite.getCenterX(), heroSprite.getY(), 0, 0));
										
								if (GameCanvas.shopItemOwned[1]) {
								    heroBullets.addElement(new OffsetSprite(bulletImage, wingmanSprites[0].getRefPixelX(), heroSprite.getY(), 0, 0));
								    heroBullets.addElement(new OffsetSprite(bulletImage, wingmanSprites[1].getRefPixelX(), heroSprite.getY(), 0, 0));
								}
							}
								
							break;
						case 2:
							if (heroBullets != null) {
								heroBullets.addElement(new OffsetSprite(bulletImage, heroSprite.getCenterX(), heroSprite.getY(), -10, 0));
								heroBullets.addElement(new OffsetSprite(bulletImage, heroSprite.getCenterX(), heroSprite.getY(), 10, 0));
							}
								
							break;
						case 3:
							if (heroBullets != null) {
								heroBullets.addElement(new OffsetSprite(bulletImage, heroSprite.getCenterX(), heroSprite.getY(), 0, 0));
							}
						}
					}				
				}

				// Move Bullets
				if (heroBullets != null) {
					Vector bullets = heroBullets;

					if (bullets != null && !bullets.isEmpty()) {
						for (int bulletIndex = 0; bulletIndex < bullets.size(); ++bulletIndex)
						{
						    OffsetSprite shot = (OffsetSprite) bullets.elementAt(bulletIndex);

						    // Bullets climb 10 px per tick and survive until their reference pixel
						    // goes above y = -10, a little past the top edge.
						    shot.move(0, -10);

						    if (shot.getRefPixelY() >= -10)
						    {
								boolean spriteHit = false;

								// Both pairs are tested at each index, A before B; the first enemy
								// hit consumes the bullet, so one bullet damages at most one enemy
								// and then skips the boss test.
								for (int enemyBulletHitIndex = 0; enemyBulletHitIndex < enemySpritesA.length; ++enemyBulletHitIndex)
								{
									if (shot.collidesWith(enemySpritesA[enemyBulletHitIndex], true))
									{
									    // Each hit subtracts one from the enemy's health and awards
									    // its points per hit.
									    enemySpritesA[enemyBulletHitIndex].setHealth(enemySpritesA[enemyBulletHitIndex].getHealth() - 1);
										heroSprite.setPoints(heroSprite.getPoints() + enemySpritesA[enemyBulletHitIndex].getPointsPerHit());

									    if (enemySpritesA[enemyBulletHitIndex].getHealth() <= 0)
									    {
									    	// The explosion restarts at frame 0 on the dead
									    	// enemy's centre.
									    	enemyExplosionsA[enemyBulletHitIndex].setFrame(0);
											enemyExplosionsA[enemyBulletHitIndex].setRefPixelPosition(enemySpritesA[enemyBulletHitIndex].getCenterX(),
													enemySpritesA[enemyBulletHitIndex].getCenterY());
									    	enemyExplosionsA[enemyBulletHitIndex].setVisible(true);
									    	enemyExplosionTimersA[enemyBulletHitIndex].setRunning(true);
									        enemySpritesA[enemyBulletHitIndex].setVisible(false);

									        if (powerUpSprite != null) {
									        	// dropPowerUp acts only when both enemies of the
									        	// pair are now hidden, which frees the group for
									        	// relaunch.
									        	dropPowerUp(enemySpritesA, enemyBulletHitIndex, 0);
									        }
									    }

									    spriteHit = true;
									    break;
									}	

									if(shot.collidesWith(enemySpritesB[enemyBulletHitIndex], true)) {
										enemySpritesB[enemyBulletHitIndex].setHealth(enemySpritesB[enemyBulletHitIndex].getHealth() - 1);
										heroSprite.setPoints(heroSprite.getPoints() + enemySpritesB[enemyBulletHitIndex].getPointsPerHit());

									    if (enemySpritesB[enemyBulletHitIndex].getHealth() <= 0) {
									    	enemyExplosionsB[enemyBulletHitIndex].setFrame(0);
											enemyExplosionsB[enemyBulletHitIndex].setRefPixelPosition(enemySpritesB[enemyBulletHitIndex].getCenterX(),
													enemySpritesB[enemyBulletHitIndex].getCenterY());
									    	enemyExplosionsB[enemyBulletHitIndex].setVisible(true);
									    	enemyExplosionTimersB[enemyBulletHitIndex].setRunning(true);
									    	enemySpritesB[enemyBulletHitIndex].setVisible(false);

									        if (powerUpSprite != null) {
									        	dropPowerUp(enemySpritesB, enemyBulletHitIndex, 1);
									        }
									    }

									    spriteHit = true;
									    break;
									}
								}

								if (spriteHit)
								{
									bullets.removeElement(shot);

									// Stepping back keeps the element that shifted into this index
									// after removal from being skipped; the other removals in
									// these loops do the same.
									--bulletIndex;
								}
								else
								{
									boolean bossHit = false;

								    // The boss is tested even while invisible; collidesWith
								    // ignores invisible sprites, so hidden bosses take no hits. An
								    // exploding boss takes no more hits either.
								    if (!bossDying && shot.collidesWith(bossSprite, true)) {
								        bossSprite.setState(bossSprite.getState() - 1);
							        	heroSprite.setPoints(heroSprite.getPoints() + bossSprite.getLevel());

								        // On the killing hit the boss drops a power-up, awards 200
								        // dollars and starts its explosion; the end of the stage
								        // waits for that animation below.
								        if (bossSprite.getState() <= 0) {
											if (powerUpSprite != null && !powerUpSprite.isVisible()) {
												powerUpSprite.setPosition(bossSprite.getRefPixelX(), bossSprite.getRefPixelY());
									            powerUpSprite.setVisible(true);
									            powerUpSprite.setFrame(Math.abs(random.nextInt(3)));
									        }

											heroSprite.setDollars(heroSprite.getDollars() + 200);

											bossDying = true;
									        bossExplosionSprite.setRefPixelPosition(bossSprite.getRefPixelX(),
											bossSprite.getRefPixelY());
									        bossExplosionSprite.setVisible(true);
									        bossExplosionTimer.setRunning(true);
								        }

								        bossHit = true;
									}

									if (bossHit)
									{
									    bullets.removeElement(shot);
									    bulletIndex--;
									}
								}

								continue;
						    }
						    else
						    {
							    bullets.removeElement(shot);

							    --bulletIndex;

							    continue;
							}
						}
					}
				}

				if (touchMoving || touchDragging) {
					// The hero moves touchSpeed px along touchAngle, subtracting the sine because
					// the angle counts y upward. Example: a target straight above (90 degrees) at
					// speed 16 moves 0 px in x and 16 px up.
					heroMove:
					if (heroSprite != null && heroSprite.isVisible()) {
					    int x = heroSprite.getCenterX() + (int)(touchSpeed * Math.cos(touchAngle));
					    int y = heroSprite.getCenterY() - (int)(touchSpeed * Math.sin(touchAngle));
					    
						heroSprite.setCenterX(x);
						heroSprite.setCenterY(y);
						heroSprite.setRefPixelPosition(x, y);
					
						if (touchMoving) {
							// isOutsideTarget becomes true once the hero is no longer on its
							// starting side of the target on both axes, that is, when it reaches
							// or passes the target's row or column. The hero then snaps to the
							// target, 15 px above it, and the labelled break skips the drag check.
							boolean isOutsideTarget = false;

							switch (moveDirection) {
							case 0:
								isOutsideTarget = ((heroSprite.getCenterX() > touchTargetX)
										&& (heroSprite.getCenterY() > touchTargetY)) == false;
								break;
							case 1:
								isOutsideTarget = ((heroSprite.getCenterX() < touchTargetX)
										&& (heroSprite.getCenterY() > touchTargetY)) == false;
								break;
							case 2:
								isOutsideTarget = ((heroSprite.getCenterX() > touchTargetX)
										&& (heroSprite.getCenterY() < touchTargetY)) == false;
								break;
							case 3:
								isOutsideTarget = ((heroSprite.getCenterX() < touchTargetX)
										&& (heroSprite.getCenterY() < touchTargetY)) == false;
								break;
							default:
								break;
							}

							if (isOutsideTarget) {
								touchMoving = false;
								heroSprite.setCenterX(touchTargetX);
								heroSprite.setCenterY(touchTargetY - 15);
								heroSprite.setRefPixelPosition(touchTargetX, touchTargetY - 15);
					    	
								break heroMove;
							}
					    }

						if (touchDragging) {
							// The chase ends when the centre is within 15 px of the pointer on
							// both axes. Example: pointer (100, 200) and centre (110, 190) snap
							// the hero to (100, 185).
							boolean isSnapped = ((heroSprite.getCenterX() >= pointerX - 15) && (heroSprite.getCenterX() <= pointerX + 15))
									&& ((heroSprite.getCenterY() >= pointerY - 15) && (heroSprite.getCenterY() <= pointerY + 15));

							if (isSnapped)
							{
								touchDragging = false;
							
								heroSprite.setCenterX(pointerX);
								heroSprite.setCenterY(pointerY - 15);
								heroSprite.setRefPixelPosition(pointerX, pointerY - 15);
							}
						}
					}
				}

				if (GameCanvas.shopItemOwned[1] && wingmanSprites != null) {
					if (wingmanSprites[0] != null) {
				        // Wingmen sit one hero width left and right of the hero's centre, at the
				        // same height.
				        wingmanSprites[0].setRefPixelPosition((heroSprite.getCenterX() - heroSprite.getWidth()), heroSprite.getCenterY());
					}
						
				    if (wingmanSprites[1] != null) {
				        wingmanSprites[1].setRefPixelPosition((heroSprite.getCenterX() + heroSprite.getWidth()), heroSprite.getCenterY());
				    }
				}

				// Item expiry: when the canvas timer lands in 1..1000 the item is marked unowned;
				// for time warp shotSpeed also returns to 10.
				if (GameCanvas.shopItemOwned[2] && game.timeWarpTimer > 0 && game.timeWarpTimer <= 1000) {
				    GameCanvas.shopItemOwned[2] = false;
				    shotSpeed = 10;
				}

				if (GameCanvas.shopItemOwned[3] && game.shieldTimer > 0 && game.shieldTimer <= 1000) {
					GameCanvas.shopItemOwned[3] = false;
				}

				// Group A launches whenever it is idle and launchTimer exceeds 1000; group B is
				// considered only while A is flying. Each launch zeroes launchTimer, so B follows
				// A by at least another 1000.
				if (enemyState[0] == -1) {
					if (game.launchTimer > 1000) {
						launchEnemyGroup(0, enemySpritesA);
					}
				}
				else {
					if (enemyState[1] == -1 && game.launchTimer > 1000) {
						launchEnemyGroup(1, enemySpritesB);
					}
				}

				// Each pair fires when its own canvas timer passes 2000, whatever its state;
				// fireEnemyBullets skips hidden and off-screen enemies.
				if (game.groupATimer > 2000) {
					game.groupATimer = 0;
					fireEnemyBullets(enemySpritesA);
				}

				// Runs every tick for both groups; moveEnemies skips hidden sprites, so idle
				// groups stay put.
				moveEnemies(enemyState[0], enemySpritesA, spreadVelocities[0], spreadSpeeds[0]);

				if (enemyState[0] != -1) {
					checkEnemyOffscreen(0, enemySpritesA);
				}
					
				if (game.groupBTimer > 2000) {
					game.groupBTimer = 0;
					fireEnemyBullets(enemySpritesB);
				}

				moveEnemies(enemyState[1], enemySpritesB, spreadVelocities[1], spreadSpeeds[1]);

				if (enemyState[1] != -1) {
					checkEnemyOffscreen(1, enemySpritesB);
				}

				Vector shots = enemyShots;

				if (shots != null && !shots.isEmpty()) {
					// Enemy shots move at shotSpeed, not enemySpeed. shotAngles must be parallel
					// to enemyShots or removals by index will misalign angles.
					for (int enemyShotMoveIndex = 0; enemyShotMoveIndex < shots.size(); ++enemyShotMoveIndex) {
						OffsetSprite aShot = (OffsetSprite) shots.elementAt(enemyShotMoveIndex);

						if (aShot != null && aShot.isVisible()) {
							double angle = 0.0d;

							if (shotAngles != null) {
								angle = ((Double) shotAngles.elementAt(enemyShotMoveIndex)).doubleValue();
							}

							// The anchor coordinates carry the position; setRefPixelPosition then
							// moves the sprite to them.
							aShot.setAnchorX(aShot.getAnchorX() + ((int) (shotSpeed * Math.cos(angle))));
							aShot.setAnchorY(aShot.getAnchorY() - ((int) (shotSpeed * Math.sin(angle))));
							aShot.setRefPixelPosition(aShot.getAnchorX(), aShot.getAnchorY());

						}

						// A shot whose reference pixel leaves the screen is dropped together with
						// its angle.
						if (isOffScreen(aShot)) {
							shots.removeElement(aShot);

							if (shotAngles != null) {
								shotAngles.removeElementAt(enemyShotMoveIndex);
							}

							--enemyShotMoveIndex;
						}
						else if (!(heroDying || GameCanvas.shopItemOwned[3] || game.shieldTimer >= 0)) {
							boolean wasHit = false;

							if (heroSprite.collidesWith(aShot,
									true)) {
								wasHit = true;
							}

							// With item 1 owned, a shot touching either wingman counts as a hit on
							// the hero.
							if (!wasHit && GameCanvas.shopItemOwned[1]
									&& wingmanSprites != null) {
								wasHit = wingmanSprites[0] != null
										&& wingmanSprites[0].collidesWith(
												aShot, true);

								if (wasHit == false) {
									wasHit = wingmanSprites[1] != null
											&& wingmanSprites[1]
													.collidesWith(aShot, true);
								}
							}

							if (wasHit) {
								shots.removeElement(aShot);

								// Each hit costs 5 health, so a full 50 lasts ten hits.
								heroSprite.setHealth(heroSprite.getHealth() - 5);

								if (shotAngles != null)
								{
									shotAngles.removeElementAt(enemyShotMoveIndex);
								}

								--enemyShotMoveIndex;

								if (heroSprite.getHealth() <= 0)
								{
									// Death starts the hero explosion at the hero's position and
									// takes the wingmen away; the life itself is deducted later,
									// when the explosion ends.
									heroDying = true;

									heroExplosionSprite.setFrame(0);
									heroExplosionSprite.setRefPixelPosition(heroSprite.getRefPixelX(),
											heroSprite.getRefPixelY());
									heroExplosionSprite.setVisible(true);
									heroExplosionTimer.setRunning(true);

									if (GameCanvas.shopItemOwned[1])
									{
										GameCanvas.shopItemOwned[1] = false;

										if (wingmanSprites[0] != null)
										{
											wingmanSprites[0].setVisible(false);
											wingmanTimers[0].setRunning(false);
										}

										if (wingmanSprites[1] != null)
										{
											wingmanSprites[1].setVisible(false);
											wingmanTimers[1].setRunning(false);
										}
									}
								}
							}
						}
					}
				}

				if (bossSprite != null) {
					// The boss slides down 2 px per tick until its reference pixel passes a
					// quarter of the screen height plus 5 (85 on a 320 px screen), then patrols,
					// moving left first.
					if (bossDescending) {
						bossSprite.move(0, 2);

						if (bossSprite.getRefPixelY() > GameCanvas.screenHeight / 4 + 5) {
							bossDescending = false;
							bossDirection = 0;
						}
					}
					else if (!bossExplosionSprite.isVisible()) {
						// Turns happen when the boss's centre crosses a screen edge; it stops
						// moving while its explosion shows, and a bossDirection of -1 means no
						// patrol has started.
						switch (bossDirection) {
						case 0:
							bossSprite.move(-2, 0);
							if (bossSprite.getRefPixelX() < 0) {
								bossDirection = 1;
							}

							break;
						case 1:
							bossSprite.move(2, 0);
							if (bossSprite.getRefPixelX() > GameCanvas.screenWidth) {
								bossDirection = 0;
							}

							break;
						}
					}

			        // A boss shot comes every 1000 of bossShotTimer while the boss is visible; the
			        // timer restarts even while the boss is hidden.
			        if (game.bossShotTimer > 1000)
			        {
			            game.bossShotTimer = 0;

			            switch (weaponType)
			            {
			                case 1:
							{
								if (bossSprite.isVisible() && enemyShots != null) {
									OffsetSprite aBossShot = new OffsetSprite(bossBulletImage, bossSprite.getRefPixelX(), bossSprite.getRefPixelY(), 0, 0);

									// Aimed at the hero's centre with up to 39 px of random error
									// on each axis; the image is rotated by 360 - (angle + 90)
									// degrees, so a shot aimed straight down (270) keeps the image
									// unrotated.
									double aBossAngle = angleBetween(heroSprite.getCenterX() + randomOffset(40),
										heroSprite.getCenterY() + randomOffset(40),
										aBossShot.getAnchorX(),
										aBossShot.getAnchorY());

									aBossShot.setImage(rotateImage(bossBulletImage, (360 - (float) (aBossAngle + 90))),
										bossBulletImage.getWidth(),
										bossBulletImage.getHeight());

									enemyShots.addElement(aBossShot);

									if (shotAngles != null) {
										shotAngles.addElement(new Double((aBossAngle * 0.017453292519943295d)));
									}
								}

								break;
							}
						}
				    }
				}

				// bossEntering stays set until the boss's explosion ends, so each threshold
				// summons one boss.
				if (!bossEntering && heroSprite != null) {
					switch(stage) {
					case 1:
						if(heroSprite.getPoints() >= scoreBase + 20000) {
							startBossEntry();
						}
						break;
					case 2:
						if(heroSprite.getPoints() >= scoreBase + 25000) {
							startBossEntry();
						}
						break;
					case 3:
						if(heroSprite.getPoints() >= scoreBase + 30000) {
							startBossEntry();
						}
						break;
					}
				}
					
				// Timed mode ends in game over once the clock runs out.
				if (game.selectedMode == 1) {
					if (game.timeLeft <= 0){
						new Thread(new MenuMusicStartTask(this)).start();
						setState((byte)2);
						return;
					}
				}
					
			    if (!bossDying) {
					// Hero death completes at the explosion's last sequence index: a life is taken
					// and health refilled to 50 where the hero stands, or the game ends when none
					// remain. This check waits while the boss is exploding.
					if (heroDying && (heroExplosionSprite.getFrame() == (heroExplosionSprite.getFrameSequenceLength() - 1))) {
				        heroDying = false;
				            
				        heroExplosionSprite.setVisible(false);
				        heroExplosionTimer.setRunning(false);
				        
						heroSprite.setLives(heroSprite.getLives() - 1);

						if (heroSprite.getLives() <= 0) {
							new Thread(new MenuMusicResetTask(this)).start();
							setState((byte) 2);
							// break leaves the mode switch and falls through to the 15 ms sleep.
							break;
						}
						else {
							heroSprite.setHealth(50);
						}
				    }
			    }
			    else if (bossExplosionSprite.getFrame() == (bossExplosionSprite.getFrameSequenceLength() - 1)) {
			        bossDying = false;
			            
			        bossExplosionSprite.setVisible(false);
			        bossExplosionTimer.setRunning(false);
					bossEntering = false;
					bossDescending = false;
					bossSprite.setVisible(false);
			        bossTimerTask.setRunning(false);

					new Thread(new MenuMusicReplayTask(this)).start();
					setState((byte)1);
					return;
				}
					
			break;
		}
		
			Thread.sleep(15L);
		}
		catch (InterruptedException exception) {
		}
	}

	/**
	 * Summons the boss at the top centre with its reference pixel at y = -50, hit points of 40, 60
	 * or 80 by stage to match the HUD bar widths, and 10 points per hit; bossDescending then
	 * brings it into view during update.
	 */
	private void startBossEntry() {
		bossEntering = true;			
		bossDescending = true;

		if(stage == 1) bossSprite.setState(40);
		else if(stage == 2) bossSprite.setState(60);
		else if(stage == 3) bossSprite.setState(80);

		bossSprite.setLevel(10);
		bossSprite.setVisible(true);

		bossTimerTask.setRunning(true);

		bossSprite.setRefPixelPosition(GameCanvas.screenWidth / 2, -50);
	}

	/**
	 * Caller must check the hero has shopPrices[1] dollars; this only subtracts it. Wingmen copy
	 * the hero's current frame so the animations stay in step.
	 */
	public final void activateWingmen() {
		// Setting the shared flag turns on wingman painting, positioning, extra bullets and shot
		// hits in paint and update.
		GameCanvas.shopItemOwned[1] = true;

		heroSprite.setDollars(heroSprite.getDollars() - GameCanvas.shopPrices[1]);

		if (wingmanSprites[0] != null)
		{
		    wingmanSprites[0].setVisible(true);
		    wingmanSprites[0].setFrame(heroSprite.getFrame());

		    wingmanTimers[0].setRunning(true);
		}

		if (wingmanSprites[1] != null)
		{
		    wingmanSprites[1].setVisible(true);
		    wingmanSprites[1].setFrame(heroSprite.getFrame());

		    wingmanTimers[1].setRunning(true);
		}
	}

	/**
	 * Both tiles move down 1 px per tick; when a tile's top reaches the bottom edge it is placed
	 * one tile height above the other tile, so the pair loops without a gap. Tile 1 is checked
	 * before tile 2 moves, against tile 2's current offset.
	 */
	private void scrollStage2() {
		bgOffset1 += 1;

		if (bgStage2Image1 != null && bgOffset1 >= GameCanvas.screenHeight) {
			bgOffset1 = bgOffset2 - bgStage2Image1.getHeight();
		}

		bgOffset2 += 1;

		if (bgStage2Image2 != null && bgOffset2 >= GameCanvas.screenHeight) {
			bgOffset2 = bgOffset1 - bgStage2Image2.getHeight();
		}
	}

	/**
	 * The same leapfrog as scrollStage2, on the stage 3 tiles.
	 */
	private void scrollStage3() {
		bgOffset1 += 1;

		if (bgStage3Image1 != null && bgOffset1 >= GameCanvas.screenHeight) {
			bgOffset1 = bgOffset2 - bgStage3Image1.getHeight();
		}

		bgOffset2 += 1;

		if (bgStage3Image2 != null && bgOffset2 >= GameCanvas.screenHeight) {
			bgOffset2 = bgOffset1 - bgStage3Image2.getHeight();
		}
	}

	/**
	 * The water strips leapfrog like the tiles but land one pixel short of a full height above the
	 * other strip, overlapping it by 1 px.
	 */
	private void scrollStage1() {
		if (stageSpriteA != null && stageSpriteB != null) {
			stageSpriteA.move(0, 1);

			if (stageSpriteA.getY() >= GameCanvas.screenHeight) {
				stageSpriteA.setPosition(stageSpriteA.getX(), (stageSpriteB.getY() - stageSpriteB.getHeight() + 1));
			}

			stageSpriteB.move(0, 1);

			if (stageSpriteB.getY() >= GameCanvas.screenHeight) {
				stageSpriteB.setPosition(stageSpriteB.getX(), (stageSpriteA.getY() - stageSpriteA.getHeight() + 1));
			}
		}

		// Stage 1 example: tile height 400 on a 320 px screen starts at offsets 40 and 440. On the
		// first tick tile 2 reaches 441, past the bottom, and jumps to 41 - 400 = -359, directly
		// above tile 1.
		bgOffset1 += 1;

		if (bgStage1Image1 != null && bgOffset1 >= GameCanvas.screenHeight) {
			bgOffset1 = bgOffset2 - bgStage1Image1.getHeight();
		}

		bgOffset2 += 1;

		if (bgStage1Image2 != null && bgOffset2 >= GameCanvas.screenHeight) {
			bgOffset2 = bgOffset1 - bgStage1Image2.getHeight();
		}
	}

	// the whole group is reset as soon as any of its sprites leaves the play area
	private void checkEnemyOffscreen(int index, EntitySprite aSprites[]) {
		// The bounds are fixed numbers, not screen sizes: a centre x outside -500..740 or y
		// outside -500..820. Pattern 2 on a 320 px screen starts at y = -480, still inside. Hiding
		// both sprites and zeroing launchTimer makes the next launch of either group wait 1000.
		boolean bOffscreen = false;

		for (int indexIndex = 0; indexIndex < aSprites.length; ++indexIndex) {
			if (aSprites[indexIndex].getCenterX() < -500
				|| aSprites[indexIndex].getCenterX() > 740
				|| aSprites[indexIndex].getCenterY() < -500
				|| aSprites[indexIndex].getCenterY() > 820) {
				bOffscreen = true;
				break;
			}
		}

		if (bOffscreen) {
			enemyState[index] = -1;
			aSprites[0].setVisible(false);
			aSprites[1].setVisible(false);
		    	
			game.launchTimer = 0;
		}
	}

	/**
	 * Reads the Double at aIndex, or 0 when the vector is null; moveEnemies uses it for both
	 * headings and speeds.
	 */
	private static double getAngleAt(Vector aAngles, int aIndex) {
		double angle = 0.0d;

	    if (aAngles != null) {
	        angle = ((Double)aAngles.elementAt(aIndex)).doubleValue();
	    }

		return angle;
	}

	/**
	 * On screen means the reference pixel lies within 0..screenWidth and 0..screenHeight
	 * inclusive, so a sprite half outside still counts as on screen.
	 */
	private static boolean isOffScreen(Sprite aSprite) {
		if (aSprite.getRefPixelX() >= 0 && aSprite.getRefPixelX() <= GameCanvas.screenWidth && aSprite.getRefPixelY() >= 0 && aSprite.getRefPixelY() <= GameCanvas.screenHeight) {
			return false;
		}

		return true;
	}

	/**
	 * Runs after the enemy at aSpriteIndex dies. Only when both enemies of the pair are hidden
	 * does it free group aState and, if no power-up is showing, drop one with a random frame at
	 * the last kill's centre.
	 */
	private void dropPowerUp(EntitySprite[] aSprites, int aSpriteIndex, int aState) {
		if (aSprites[0].isVisible() == false && aSprites[1].isVisible() == false) {
			if (powerUpSprite.isVisible() == false) {
				powerUpSprite.setPosition(aSprites[aSpriteIndex].getCenterX(), aSprites[aSpriteIndex].getCenterY());
				powerUpSprite.setVisible(true);
				powerUpSprite.setFrame(Math.abs(random.nextInt(3)));
			}

			enemyState[aState] = -1;
		}
	}

	/**
	 * Fires for each visible, on-screen enemy of a pair, appending every shot and its heading in
	 * radians to enemyShots and shotAngles together so their indices stay matched.
	 */
	private void fireEnemyBullets(EntitySprite[] aSprites) {
	    OffsetSprite shot;
	    
	    double angle = 0.0d;
	    double angleDegrees = 0.0d;

	    switch (weaponType)
	    {
	        case 1:
			{
	            for (int sprite = 0; sprite < aSprites.length; ++sprite)
	            {
	                if (isOffScreen(aSprites[sprite]) || !aSprites[sprite].isVisible()
	                    || (enemyShots == null))
	                {
	                    continue;
	                }
	                
	                // Ammo 1..5 from the launch picks the bullet image.
	                int ammoIndex = aSprites[sprite].getAmmo() - 1;

	                shot = new OffsetSprite(enemyBulletImages[ammoIndex], aSprites[sprite].getRefPixelX(), aSprites[sprite].getRefPixelY(), 0, 0);

	                // the whole group aims at the direction computed for its first shot
	                if (angle == 0.0d)
	                {
	                    angleDegrees = angleBetween((
	                        heroSprite.getCenterX() + randomOffset(40)), (
	                        heroSprite.getCenterY() + randomOffset(40)),
	                        shot.getAnchorX(),
	                        shot.getAnchorY());
	                    angle = angleDegrees * 0.017453292519943295;
	                }

	                // Rotation uses the group's degrees, so every shot of the pair is drawn turned
	                // toward the way it flies.
	                shot.setImage(rotateImage(enemyBulletImages[ammoIndex], (360 - (float)(angleDegrees + 90))), enemyBulletImages[ammoIndex].getWidth(),
						enemyBulletImages[ammoIndex].getHeight());
	                enemyShots.addElement(shot);

	                if (shotAngles != null)
	                {
	                    shotAngles.addElement(new Double(angle));
	                }
	            }

				break;
	        }
	        // Pattern 2: two shots per enemy from the same point with the same heading, straight
	        // at the hero's centre, using the hero's bullet image unrotated.
	        case 2:
			{
	            for (int i = 0; i < aSprites.length; ++i)
	            {
	                if (isOffScreen(aSprites[i]) || !aSprites[i].isVisible()
	                    || (enemyShots == null))
	                {
	                    continue;
	                }
	                
	                shot = new OffsetSprite(bulletImage, aSprites[i].getRefPixelX(), aSprites[i].getRefPixelY(), 0, 0);

	                enemyShots.addElement(shot);

	                angleDegrees = angleBetween(
	                    heroSprite.getCenterX(),
	                    heroSprite.getCenterY(),
	                    shot.getAnchorX(),
	                    shot.getAnchorY());
	                angle = angleDegrees * 0.017453292519943295;

	                if (shotAngles != null)
	                {
	                    shotAngles.addElement(new Double(angle));
	                }

	                shot = new OffsetSprite(bulletImage, aSprites[i].getRefPixelX(), aSprites[i].getRefPixelY(), 0, 0);

	                enemyShots.addElement(shot);

	                angleDegrees = angleBetween(
	                    heroSprite.getCenterX(),
	                    heroSprite.getCenterY(),
	                    shot.getAnchorX(),
	                    shot.getAnchorY());
	                angle = angleDegrees * 0.017453292519943295;

	                if (shotAngles != null)
	                {
	                    shotAngles.addElement(new Double(angle));
	                }
	            }

				break;
	        }
	        // Pattern 3: one unrotated shot per enemy with the hero's bullet image, aimed without
	        // random error.
	        case 3:
			{
	            for (int i = 0; i < aSprites.length; ++i)
	            {
	                if (isOffScreen(aSprites[i]) || !aSprites[i].isVisible()
	                    || enemyShots == null)
	                {
	                    continue;
	                }
	                
	                shot = new OffsetSprite(bulletImage, aSprites[i].getRefPixelX(), aSprites[i].getRefPixelY(), 0, 0);

	                enemyShots.addElement(shot);

	                angleDegrees = angleBetween(
	                    heroSprite.getCenterX(),
	                    heroSprite.getCenterY(),
	                    shot.getAnchorX(),
	                    shot.getAnchorY());
	                angle = angleDegrees * 0.017453292519943295;

	                if (shotAngles != null)
	                {
	                    shotAngles.addElement(new Double(angle));
	                }
	            }

				break;
	        }
	    }
	}

	/**
	 * Patterns 4 and 5 add a downward pull that grows with the square of spreadSpeed, which rises
	 * 0.1 per tick; the whole y step is truncated to int. Example: heading 270 degrees at speed 3
	 * with spreadSpeed 10 gives -(int)(-3 - 0.03 * 0.5 * 100) = -(int)(-4.5) = 4 px down.
	 */
	private void moveEnemies(int aEnemyType, EntitySprite[] aSprites, Vector aAngles, Vector aSpeeds) {
		double gravityConstant = 0.0;

	    switch (aEnemyType)
	    {
			case 1:
	        case 2:
	        case 3:
	        {
	            gravityConstant = 0.0;
	            break;
	        }
	        case 4:
	        case 5:
	        {
	            gravityConstant = 0.030;
	            break;
	        }
	    }

	    if (aSprites != null)
	    {
	        for (int enemySpriteIndex = 0; enemySpriteIndex < aSprites.length; ++enemySpriteIndex)
	        {
	            if ((aSprites[enemySpriteIndex] == null) || !aSprites[enemySpriteIndex].isVisible())
	            {
	                continue;
	            }

	            double angle = getAngleAt(aAngles, enemySpriteIndex);
				double spreadSpeed = getAngleAt(aSpeeds, enemySpriteIndex);

				aSprites[enemySpriteIndex].setCenterX(aSprites[enemySpriteIndex].getCenterX() + ((int) (enemySpeed * Math.cos(angle))));
				aSprites[enemySpriteIndex].setCenterY(aSprites[enemySpriteIndex].getCenterY() - ((int) (enemySpeed * Math.sin(angle) - gravityConstant
					* 0.5 * spreadSpeed * spreadSpeed)));
				aSprites[enemySpriteIndex].setRefPixelPosition(aSprites[enemySpriteIndex].getCenterX(), aSprites[enemySpriteIndex].getCenterY());

				double speedGain = 0.1000;

				if (aSpeeds != null) {
					aSpeeds.setElementAt(new Double(spreadSpeed + speedGain), enemySpriteIndex);
				}
	        }
	    }
	}

	/**
	 * Places and shows an enemy and derives its toughness from ammo: health equals ammo for 1..3
	 * and is 3 for 4 and 5, and each hit scores ammo * 50. Example: ammo 5 takes three hits at 250
	 * points each.
	 */
	private static void initEnemy(EntitySprite aSprite, int aX, int aY, boolean aVisible, int aAmmo)
	{
		aSprite.setCenterX(aX);
		aSprite.setCenterY(aY);
		aSprite.setRefPixelPosition(aSprite.getCenterX(), aSprite.getCenterY());
		aSprite.setVisible(true);
		aSprite.setAmmo(aAmmo);

	    if (aAmmo != 4 && aAmmo != 5)
	    {
	        aSprite.setHealth(aAmmo);
	    }
	    else
	    {
	        aSprite.setHealth(3);
	    }

	    aSprite.setPointsPerHit(aAmmo * 50);
	}

	/**
	 * index is the ammo value, so the image matches the bullet image fireEnemyBullets picks. One
	 * heading is computed from sprite 0 toward bottom centre for patterns 1..3, or toward a point
	 * 60 px right (4) or left (5) of centre and 80 px above the bottom; both sprites share it and
	 * restart their spread speed at 0.
	 */
	private void setupEnemyGroup(EntitySprite sprites[], int index, int state) {
		double angle = 0.0d;

		Image image = enemyImages[index - 1];

		for (int spriteIndex = 0; spriteIndex < sprites.length; spriteIndex++) {
			if (angle == 0.0d) {
				switch(enemyState[state]) {
				case 1:
				case 2:
				case 3:
					angle = angleBetween(GameCanvas.screenWidth / 2, GameCanvas.screenHeight, sprites[0].getCenterX(), sprites[0].getCenterY());
					break;
				case 4:
					angle = angleBetween(GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight - 80, sprites[0].getCenterX(), sprites[0].getCenterY());
					break;
				case 5:
					angle = angleBetween(GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight - 80, sprites[0].getCenterX(), sprites[0].getCenterY());
					break;
				}

				angle *= 0.017453292519943295d;
			}

			sprites[spriteIndex].setImage(image, image.getWidth() / 5, image.getHeight());

			if (spreadSpeeds[state] != null) {
				spreadSpeeds[state].setElementAt(new Double(0.0d), spriteIndex);
			}

			if (spreadVelocities != null) {
				spreadVelocities[state].setElementAt(new Double(angle), spriteIndex);
			}
		}
	}
	
	/**
	 * Picks a pattern 1..5 and an ammo from 1 to selectedDifficulty + 3 (1..3 on difficulty 0,
	 * 1..5 on 2). Sprite 0 is placed by pattern and sprite 1 one sprite width to its left at the
	 * same height. Pattern 1 starts one screen above, 2 and 3 one and a half screens above, 4 and
	 * 5 at the top edge.
	 */
	private void launchEnemyGroup(int state, EntitySprite[] sprites) {
	    game.launchTimer = 0;
	    shotCount += 1;
	    enemyState[state] = 1 + Math.abs(random.nextInt(5));

		int ammo = 1 + Math.abs(random.nextInt(game.selectedDifficulty + 3));

		switch (enemyState[state]) {
		case 1:
			if(sprites != null) {
				// Pattern 1 takes x within the middle two-thirds of the screen.
				int x = randomRange(GameCanvas.screenWidth / 6, GameCanvas.screenWidth - (GameCanvas.screenWidth / 6));
				int y = -(GameCanvas.screenHeight);

			    initEnemy(sprites[0], x, y, true, ammo);

			    x = sprites[0].getCenterX() - sprites[0].getWidth();
			    y = (int) sprites[0].getRefPixelY();

			    initEnemy(sprites[1], x, y, true, ammo);

				setupEnemyGroup(sprites, ammo, state);

			    break;
			}
			
			break;
		case 2:
			if(sprites != null) {
				int x = randomRange(-(GameCanvas.screenWidth + 30), -((GameCanvas.screenWidth / 2) + 30));
				int y = -(GameCanvas.screenHeight + (GameCanvas.screenHeight / 2));
			    
				initEnemy(sprites[0], x, y, true, ammo);

				x = sprites[0].getCenterX() - sprites[0].getWidth();
			    y = (int) sprites[0].getRefPixelY();
			    
				initEnemy(sprites[1], x, y, true, ammo);
				setupEnemyGroup(sprites, ammo, state);

			    break;
			}
			
			break;
		case 3:
			if(sprites != null) {
				// Pattern 3 with screenWidth 240 gives x from 420 to 510, right of the screen.
				int x = randomRange(GameCanvas.screenWidth + (GameCanvas.screenWidth / 2) + (GameCanvas.screenWidth / 4), (GameCanvas.screenWidth << 1) + 30);
				int y = -(GameCanvas.screenHeight + (GameCanvas.screenHeight / 2));
			    
				initEnemy(sprites[0], x, y, true, ammo);

				x = sprites[0].getCenterX() - sprites[0].getWidth();
				y = (int) sprites[0].getRefPixelY();
			    
				initEnemy(sprites[1], x, y, true, ammo);
				setupEnemyGroup(sprites, ammo, state);

			    break;
			}
			
			break;
		case 4:
			if(sprites != null) {
				// Pattern 4 with screenWidth 240 asks for -48..40, which randomRange returns as
				// 0..48.
				int x = randomRange(-(GameCanvas.screenWidth / 5), GameCanvas.screenWidth / 6);
				int y = 0;
			    
				initEnemy(sprites[0], x, y, true, ammo);

				x = sprites[0].getCenterX() - sprites[0].getWidth();
			    y = (int) sprites[0].getRefPixelY();
			    
				initEnemy(sprites[1], x, y, true, ammo);
				setupEnemyGroup(sprites, ammo, state);

			    break;
			}
			
			break;
		case 5:
			if(sprites != null) {
				// Pattern 5 with screenWidth 240 gives x from 200 to 288.
				int x = randomRange(GameCanvas.screenWidth - GameCanvas.screenWidth / 6, GameCanvas.screenWidth + GameCanvas.screenWidth / 5);
				int y = 0;
			    
				initEnemy(sprites[0], x, y, true, ammo);

				x = sprites[0].getCenterX() - sprites[0].getWidth();
				y = (int) sprites[0].getRefPixelY();
			    
				initEnemy(sprites[1], x, y, true, ammo);
				setupEnemyGroup(sprites, ammo, state);
			}
			
			break;
		}
	}

	public final void onKeyPressed(int i) {
		game.getGameAction(i);
	}

	/**
	 * Returns the direction from point 2 toward point 1 in degrees, 0..360, with screen y flipped
	 * so that 90 means straight up. Example: target (100,0) from (100,50) gives dx=0, dy=-50 and
	 * the axis shortcut returns 90.
	 */
	private static double angleBetween(float aX1, float aY1, float aX2, float aY2) {
	    // The axis-aligned shortcuts return the same degrees as the quadrant branches below.
	    if (aX1 == aX2)
	    {
	        if (aY1 > aY2)
	        {
	            return 270.0d;
	        }
	        else if (aY1 < aY2)
	        {
	            return 90.0d;
	        }
	    }

	    if (aY1 == aY2)
	    {
	        if (aX1 < aX2)
	        {
	            return 180.0d;
	        }
	        else if (aX1 > aX2)
	        {
	            return 360.0d;
	        }
	    }

	    // dy is taken the other way round so that positive means up on screen.
	    float dy = aY2 - aY1;
	    float dx = aX1 - aX2;
	    double ret = 0.0d;

	    if (dy == 0.0f && dx == 0.0f)
	    {
	        ret = 0.0f;
	    }
	    else if (dx > 0.0f)
	    {
	        // Right half: atan of the slope directly. Example: target (150, 0) from (100, 50)
	        // gives dx 50, dy 50 and fastAtan(1) = 0.78125 rad, about 44.8 degrees.
	        ret = fastAtan(dy / dx);
	    }
	    else if (dx < 0.0f)
	    {
	        if (dy < 0.0f)
	        {
	            // Lower left: dx -50, dy -50 gives -(pi - 0.78125) = -2.3603, which the wrap below
	            // turns into 3.9229 rad, about 224.8 degrees.
	            ret = (float)(-(Math.PI - fastAtan(dy / dx)));
	        }
	        else
	        {
	            // Upper left: dx -50, dy 50 gives pi - 0.78125 = 2.3603 rad, about 135.2 degrees.
	            ret = (float)(Math.PI - fastAtan(-dy / dx));
	        }
	    }
	    else
	    {
	        if (dy < 0.0f)
	        {
	            ret = -1.5707964f;
	        }
			else
	        {
	            ret = 1.5707964f;
	        }
	    }

	    if (ret < 0.0d)
	    {
	        // Negative results wrap by 2 pi, and the radians then become degrees.
	        ret += 6.283185307179586d;
	    }

	    return ret * 57.29577951308232d;
	}
	
	/**
	 * Starts a tap move at 16 px per tick toward the pressed point and records its quadrant; only
	 * mode 0 reacts. Coordinates are made non-negative first, and heroSprite must exist, since the
	 * quadrant test reads it.
	 */
	protected final void onPointerPressed(int aX, int aY) {
		aX = Math.abs(aX);
		aY = Math.abs(aY);
		
		switch(mode) {
		case 0: // gameplay state
			touchTargetX = aX;
			touchTargetY = aY;
			touchMoving = true;
			touchSpeed = 16;

			if (heroSprite != null) {
				touchAngle = angleBetween(aX, aY, heroSprite.getCenterX(), heroSprite.getCenterY());
			}

			touchAngle *= 0.017453292519943295d;

			// Ties go to the lower or right quadrant: a press level with the hero counts as down,
			// and one in the hero's column as right.
			if (aY < heroSprite.getCenterY()) {
				if (aX < heroSprite.getCenterX()) {
					moveDirection = 0;
					break;
				}

				moveDirection = 1;

				break;
			}
			else if (aX < heroSprite.getCenterX()) {
				moveDirection = 2;
				break;
			}

			moveDirection = 3;

			break;
		}
	}
	
	/**
	 * A drag inside the hero's frame moves it directly, 15 px above the finger, and stops any
	 * chase; a drag elsewhere replaces a tap move with a 10 px-per-tick chase that update ends
	 * within 15 px of the pointer.
	 */
	public final void onPointerDragged(int aX, int aY) {
		pointerX = aX;
		pointerY = aY;
		
	    if (mode == 0 && heroSprite != null && heroSprite.isVisible()) {
			if (aX > heroSprite.getX() && aX < heroSprite.getX() + heroSprite.getWidth()
					&& aY > heroSprite.getY() && aY < heroSprite.getY() + heroSprite.getHeight()) {
				heroSprite.setCenterX(aX);
			    heroSprite.setCenterY(aY - 15);
			    heroSprite.setRefPixelPosition(aX, aY - 15);
			    
			    touchDragging = false;
			}
			else {
				touchDragging = true;
				touchMoving = false;
				touchSpeed = 10;

				touchAngle = angleBetween(aX, aY, heroSprite.getCenterX(), heroSprite.getCenterY());
				touchAngle *= 0.017453292519943295d;
			}
		}
	}
	
	/**
	 * Releasing ends a drag chase; a tap move keeps going to its target.
	 */
	protected final void onPointerReleased(int aX, int aY) {
		switch (mode) { // GamePlay State
			case 0 : {
				touchDragging = false;

				break;
			}
		}
	}
	
	/**
	 * Modes 1 and 2 switch paint to the canvas's stage-clear or game-over drawing and leave update
	 * idle.
	 */
	public final void setState(byte newMode) {
		mode = newMode;
		game.requestRepaint();
	}

	/**
	 * Rotates about the centre into an image of the same size; samples falling outside the source
	 * are clamped to the nearest edge pixel rather than left transparent. Example: angle 0 gives
	 * ca 256 and sa 0 and copies the image; angle 90 gives ca 0 and sa 256, so destination (x, y)
	 * reads source (y, -x) relative to the centre. Each call reads every pixel and allocates two
	 * width*height arrays.
	 */
	private static Image rotateImage(Image src, double angle)
    {
        int iw = src.getWidth();
        int ih = src.getHeight();

        int[] pixels = new int[iw * ih];
        src.getRGB(pixels, 0, iw, 0, 0, iw, ih);

		int[] newpixels = new int[iw * ih];

        double beta = (angle * Math.PI / 180);
        float sina = (float) Math.sin(beta), cosa = (float) Math.cos(beta);
        int ca = (int)(256 * cosa), sa = (int)(256 * sina);
        int xstart = -(iw >> 1), ystart = -(ih >> 1), xx, yy;

        // each destination pixel samples the source pixel rotated around the image centre (8.8 fixed point)
        for (int y = 0; y < ih; y++, ystart++) {
			for (int col = 0, x = xstart; col < iw; col++, x++) {
                xx = ((x * ca + ystart * sa) >> 8);
                yy = ((-x * sa + ystart * ca) >> 8);
                xx += iw >> 1;
                yy += ih >> 1;

                if (xx < 0) {
                    xx = 0;
                }

                if (yy < 0) {
                    yy = 0;
                }

                if (xx > (iw - 1)) {
                    xx = iw - 1;
                }

                if (yy > (ih - 1)) {
                    yy = ih - 1;
                }

                newpixels[col + y * iw] = pixels[xx + yy * iw];
            }
		}

        // true keeps the alpha values read by getRGB.
        return Image.createRGBImage(newpixels, src.getWidth(), src.getHeight(), true);
    }
	
	/**
	 * Approximates atan(x) in radians: x / (1 + 0.28x²) for |x| up to 1, and pi/2 - x / (x² +
	 * 0.28) beyond, less pi for x below -1. Examples: x = 1 gives 0.78125 against the true
	 * 0.78540; x = 2 gives 1.1035 against 1.1071; x = -2 gives -1.1035.
	 */
	public static float fastAtan(float x){
		float x2 = x;
		if(x <= 0.0F){ x2 = -x; }
		if(x2 <= 1.0F){ return x/(1.0F+0.28F*(x*x));
		}else{
			float ret = 3.1415927F/2 - x/(x*x + 0.28F);
			if(x < -1.0F){ ret -= 3.1415927F; }
			return ret;
		}
	}
}
