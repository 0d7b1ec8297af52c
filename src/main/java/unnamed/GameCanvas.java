/*
 * Drives every screen from one MIDP canvas: the byte screenState decides what paint draws, how
 * keyReleased and the pointer callbacks react, and which step the loop in run performs. The
 * constructor loads the images, fixes the layout for a 240x320 screen, seeds three high-score
 * records when the store is empty and starts that loop. The loop adds FpsCounter time to the play
 * timers and carries out actions scheduled through soundToggleTimer and delayTimer. For most
 * buttons a press only highlights, and pointerReleased acts if the finger lifts on that same
 * button, usually by passing a key code to keyReleased. In state 3, GameScreen draws and updates
 * play.
 */
package unnamed;

import com.tt.j2me.main.TTAppMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * As a Runnable the canvas is the body of the thread started at the end of the constructor. As a
 * CommandListener it receives the single Back command added there.
 */
public final class GameCanvas extends Canvas implements Runnable, CommandListener {
   private TTAppMIDlet midlet = null;
   private ResourceLoader loader = null;
   private GameScreen game = null;
   private FpsCounter frameTimer = null;
   private SaveManager saveStore = null;
   /**
    * Both are static and are set to 240 and 320 by loadResources rather than read from the canvas.
    * Every menu position and hit box is derived from these two values, so changing them moves all
    * layouts together.
    */
   public static int screenWidth;
   public static int screenHeight;
   private boolean running = true;
   private String versionText = "Version ";
   private boolean initialized = false;
   /**
    * Current screen: 0 first logo, 1 game logo with version, 2 main menu, 3 play (drawn by
    * GameScreen), 5 help, 6 plane select or loading, 7 about, 8 exit prompt, 9 difficulty and
    * mode, 10 pause menu, 11 leave-game prompt, 12 high scores, 13 platform-request prompt, 14
    * restart prompt. It holds -1 until the constructor sets 0, and after that it changes only
    * through setScreenState, which also repaints.
    */
   private byte screenState = -1;
   /**
    * Screen that back or no returns to on the help, about, high-score and prompt screens. Callers
    * set it before switching: the main menu sets 2 and the pause menu sets 10, so the same help or
    * exit screen returns to whichever menu opened it.
    */
   private byte nextScreenState = -1;
   /**
    * Running sum of FpsCounter elapsed values. Only the splash states compare it with
    * GameConstants.limit. It is reset when the first logo ends, and a key or tap on the second
    * logo sets it to the limit to skip ahead.
    */
   public int frameTicks = 0;
   private int playTicks = 0;
   /**
    * The play timers below advance in run only in state 3 while a GameScreen exists. Within this
    * class, phaseTimer is zeroed when the shop opens or closes. shieldTimer and timeWarpTimer are
    * set from pointerReleased and cleared by resetTimers. The rest are only added to.
    */
   public int fireTimer = 0;
   public int groupATimer = 0;
   public int launchTimer = 0;
   public int groupBTimer = 0;
   public int bossShotTimer = 0;
   public int phaseTimer = 0;
   public int shieldTimer = 0;
   public int timeWarpTimer = 0;
   public int timeLeft = 0;
   /**
    * Index of the chosen difficulty, in button order easy, medium, hard. submitScore maps 0, 1 and
    * 2 to high-score record ids 1, 2 and 3. Finishing stage 3 on the stage-end screen moves it on
    * by one, wrapping from 2 back to 0.
    */
   public int selectedDifficulty = 0;
   /**
    * Index into the two game-mode buttons. It is reset to 0 when the difficulty screen is entered
    * from the main menu and when that screen is left with back.
    */
   public int selectedMode = 0;
   /**
    * Chooses which of the two plane slots carries the selection frame and whose name text is
    * shown. It is set to 0 each time plane select is entered, and changed only by a tap in
    * pointerPressed.
    */
   public int selectedPlane = 0;
   /**
    * -1 means nothing is highlighted. Values 0..6 are main-menu rows and 0..3 are pause-menu rows.
    * The shared buttons use fixed ids: 10 back; 11 play, go, yes or buy; 12 no; 13 pause; 14 leave
    * game; 15 next or try again. Id 6 also marks the in-game sound button. keyReleased clears it
    * at the end unless an up/down move returned early.
    */
   private int selectedItem = -1;
   private int menuX = 0;
   /**
    * Centre points of the button images, filled by loadResources. Drawing anchors each image at
    * its centre (anchor 3), and the pointer handlers rebuild each hit box as centre minus half the
    * image width and height. A change here therefore moves both the image and its touch area.
    */
   private int[] pauseMenuY = new int[4];
   private int[] shopY = new int[4];
   private int[] mainMenuX = new int[7];
   private int[] mainMenuY = new int[7];
   private int[] difficultyX = new int[3];
   private int[] difficultyY = new int[3];
   private int[] planeX = new int[2];
   private int planeY = 0;
   private int[] modeX = new int[2];
   private int[] modeY = new int[2];
   private Image gameLogo = null;
   private Image techTreeLogo = null;
   private Image menuBackground = null;
   private Image helpContents1 = null;
   private Image helpContents2 = null;
   private Image aboutUsText = null;
   private Image[] mainMenuButtons = null;
   private Image[] mainMenuButtonsOn = null;
   private Image tabBackground = null;
   private Image aboutUsTitle = null;
   private Image exitTitle = null;
   private Image helpTitle = null;
   private Image highscoreTitle = null;
   private Image nameTitle = null;
   private Image scoreTitle = null;
   private Image gameModeTitle = null;
   private Image difficultyTitle = null;
   private Image infoTab = null;
   private Image[] easyButtons = null;
   private Image[] modeButtons = null;
   private Image[] easyButtonsOn = null;
   private Image[] modeButtonsOn = null;
   private Image moreGamesInfo = null;
   private Image quitInfo = null;
   private Image leaveGameInTab = null;
   private Image[] planeButtons = null;
   private Image[] planeButtonsAlt = null;
   private Image selectPlaneBg = null;
   private Image selectPlaneTitle = null;
   private Image[] pauseMenuButtons = null;
   private Image[] pauseMenuButtonsOn = null;
   private Image pauseButton = null;
   private Image pauseButtonOn = null;
   private Image soundButton = null;
   private Image soundButtonOn = null;
   private Image yesButton = null;
   private Image yesButtonOn = null;
   private Image noButton = null;
   private Image noButtonOn = null;
   private Image backButton = null;
   private Image backButtonOn = null;
   private Image playButton = null;
   private Image playButtonOn = null;
   private Image buyButton = null;
   private Image buyButtonOn = null;
   private Image tapToStart = null;
   private Image leaveGameIngame = null;
   private Image leaveGameIngameOn = null;
   private Image nextButton = null;
   private Image nextButtonOn = null;
   private Image tryAgainButton = null;
   private Image tryAgainButtonOn = null;
   private Image gameOverTitle = null;
   private Image stageClearTitle = null;
   /**
    * Cached copies of the three stored high scores, refreshed by loadHighscores after every
    * submit. submitScore compares against them, so it writes only when a new score is strictly
    * higher.
    */
   private int easyHighscore = 0;
   private int mediumHighscore = 0;
   private int difficultHighscore = 0;
   private Image[] shopItems = null;
   private Image[] shopItemsOn = null;
   /**
    * Shop row chosen by a tap, 0..3, used as the index into shopPrices and shopItemOwned when
    * buying. Each buy attempt and each opening of the shop set it back to 0.
    */
   private int selectedShopItem = 0;
   private Image playersAmountText = null;
   public Image shopTitle = null;
   private Image[] planeNameTexts = null;
   /**
    * Static and indexed like shopPrices. Items 2 and 3 stay true after purchase, which enables the
    * time-warp and shield tap boxes in pointerReleased. resetTimers clears all four before a new
    * game or a confirmed restart.
    */
   public static boolean[] shopItemOwned = null;
   /**
    * Prices follow the shop image order: extralife, wingmen, timewarp, shield. Items are compared
    * with and charged from getDollars().
    */
   public static final int[] shopPrices = new int[]{500, 500, 600, 600};
   /**
    * Top y of the two 30x30 tap boxes at the left edge: 255 for time warp (item 2) and 290 for
    * shield (item 3). With a 320-pixel screen the second box ends at the bottom edge.
    */
   public final int[] effectOffsetsY = new int[]{255, 290};
   private Image darknessOverlay = null;
   private Command backCommand;
   private Image planeSelectButton;
   private Image goButton;
   private Image goButtonOn;
   private Image restartTitle;
   private Image restartInfo;
   /**
    * false shows help page 1 together with the play button; true shows page 2. The forward key
    * only moves from page 1 to page 2, and back on page 2 returns to page 1 before a second back
    * leaves help.
    */
   private boolean showHelpPage;
   private boolean loadRequested;
   /**
    * soundToggleTimer and delayTimer both use -1 for idle. Input handlers set one to 0, the run
    * loop counts it up once per pass, and the scheduled action runs when it passes its threshold.
    * Sound switching, pausing, resuming and restarting therefore happen on the loop thread a few
    * frames after the key or tap.
    */
   private int soundToggleTimer;
   private int delayTimer;
   /**
    * Set by hideNotify and cleared by showNotify. While it is true, the run loop skips every
    * per-state step and the timers stay where they are.
    */
   private boolean paused;

   public GameCanvas(TTAppMIDlet dlet) {
      // Command type 2 is Command.BACK, with priority 1. commandAction maps it onto the key
      // handling of the current screen.
      this.backCommand = new Command("Back", 2, 1);
      this.planeSelectButton = null;
      this.goButton = null;
      this.goButtonOn = null;
      this.restartTitle = null;
      this.restartInfo = null;
      this.showHelpPage = false;
      this.loadRequested = false;
      this.soundToggleTimer = -1;
      this.delayTimer = -1;
      this.paused = false;
      this.setFullScreenMode(true);
      // loadResources also creates saveStore and frameTimer, so it must run before the store is
      // opened below and before the loop thread starts. If it returns false, initialized stays
      // false and keyReleased ignores every key, including those that the pointer and command
      // handlers forward.
      this.initialized = this.loadResources(dlet);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      this.setScreenState((byte)0);
      // writeRecord and loadHighscores use the same store name. Three records are needed because
      // submitScore writes high scores to record ids 1, 2 and 3, one per difficulty.
      this.saveStore.openStore("Air_Attack_Settings1");
      // first run: create the three highscore records
      if(!this.saveStore.hasRecords()) {
         this.saveStore.addRecord("0");
         this.saveStore.addRecord("0");
         this.saveStore.addRecord("0");
      }

      this.saveStore.closeStore();
      // The cached high scores are read before the loop thread starts. The thread starts only
      // after the images, layout and store are set up.
      this.loadHighscores();
      (new Thread(this)).start();
   }

   /**
    * Turns the Back command into the transition a key would cause, so screens need no separate
    * command handling. On the main menu it opens the exit prompt with the main menu as the screen
    * to return to.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(this.screenState == 2) {
         this.setNextState((byte)2);
         this.setScreenState((byte)8);
      } else if(this.game != null && this.screenState == 3) {
         // During play (mode 0) and on the end screens (modes 1 and 2), Back acts as the
         // getMinOffset key: pause, or the leave-game prompt. In the shop (mode 3) it acts as the
         // getMaxOffset key, which closes the shop.
         if(this.game.mode != 3) {
            this.keyReleased(GameConstants.getMinOffset());
         } else {
            this.keyReleased(GameConstants.getMaxOffset());
         }
      } else if(this.screenState == 10) {
         // In the pause menu, Back chooses row 0 with key 5, which keyReleased handles as Resume.
         this.selectedItem = 0;
         this.keyReleased(53);
      } else {
         // Elsewhere Back acts as the getMaxOffset key, which most screens treat as going back or
         // answering no.
         this.keyReleased(GameConstants.getMaxOffset());
      }
   }

   /**
    * Loads all menu, in-game and shop images, then computes the button layout for the fixed
    * 240x320 size. Each image is loaded only while its field is null, so a second call keeps the
    * images already loaded. loadImage returns null on failure, so a missing file leaves a null
    * field that the draw helpers skip. Returns false only when something outside the image block
    * throws.
    */
   private boolean loadResources(TTAppMIDlet dlet) {
      try {
         screenWidth = 240;
         screenHeight = 320;
         this.midlet = dlet;
         // Helpers are created only when still null, so the store and frame timer survive a
         // repeated call.
         if(this.loader == null) {
            this.loader = new ResourceLoader();
         }

         if(this.saveStore == null) {
            this.saveStore = new SaveManager();
         }

         if(this.frameTimer == null) {
            this.frameTimer = new FpsCounter();
            this.frameTimer.update();
         }

         try {
            if(this.techTreeLogo == null) {
               this.techTreeLogo = loadImage("splash/techtree_logo");
            }

            if(this.gameLogo == null) {
               this.gameLogo = loadImage("splash/game_logo");
            }

            if(this.menuBackground == null) {
               this.menuBackground = loadImage("mainmenu/menu_bg");
            }

            if(this.aboutUsText == null) {
               this.aboutUsText = loadImage("mainmenu/abtus");
            }

            if(this.helpContents1 == null) {
               this.helpContents1 = loadImage("mainmenu/help_contents1");
            }

            if(this.helpContents2 == null) {
               this.helpContents2 = loadImage("mainmenu/help_contents2");
            }

            // Index order matters: position i in mainMenuButtons, mainMenuButtonsOn, mainMenuX and
            // mainMenuY is one button. keyReleased's main-menu switch acts on the same indices,
            // from the newgame image at 0 to the sound image at 6.
            if(this.mainMenuButtons == null) {
               this.mainMenuButtons = new Image[7];
               this.mainMenuButtons[0] = loadImage("mainmenu/newgame");
               this.mainMenuButtons[1] = loadImage("mainmenu/help");
               this.mainMenuButtons[2] = loadImage("mainmenu/highscore");
               this.mainMenuButtons[3] = loadImage("mainmenu/aboutus");
               this.mainMenuButtons[4] = loadImage("mainmenu/exit");
               this.mainMenuButtons[5] = loadImage("mainmenu/moregames");
               this.mainMenuButtons[6] = loadImage("mainmenu/sound");
            }

            if(this.mainMenuButtonsOn == null) {
               this.mainMenuButtonsOn = new Image[7];
               this.mainMenuButtonsOn[0] = loadImage("mainmenu/newgame_on");
               this.mainMenuButtonsOn[1] = loadImage("mainmenu/help_on");
               this.mainMenuButtonsOn[2] = loadImage("mainmenu/highscore_on");
               this.mainMenuButtonsOn[3] = loadImage("mainmenu/aboutus_on");
               this.mainMenuButtonsOn[4] = loadImage("mainmenu/exit_on");
               this.mainMenuButtonsOn[5] = loadImage("mainmenu/moregames_on");
               this.mainMenuButtonsOn[6] = loadImage("mainmenu/sound_on");
            }

            // The pause rows match keyReleased's pause switch: the resume, restart, help and
            // leavegame images in that order.
            if(this.pauseMenuButtons == null) {
               this.pauseMenuButtons = new Image[4];
               this.pauseMenuButtons[0] = loadImage("mainmenu/resume");
               this.pauseMenuButtons[1] = loadImage("mainmenu/restart");
               this.pauseMenuButtons[2] = loadImage("mainmenu/help");
               this.pauseMenuButtons[3] = loadImage("mainmenu/leavegame");
            }

            if(this.pauseMenuButtonsOn == null) {
               this.pauseMenuButtonsOn = new Image[4];
               this.pauseMenuButtonsOn[0] = loadImage("mainmenu/resume_on");
               this.pauseMenuButtonsOn[1] = loadImage("mainmenu/restart_on");
               this.pauseMenuButtonsOn[2] = loadImage("mainmenu/help_on");
               this.pauseMenuButtonsOn[3] = loadImage("mainmenu/leavegame_on");
            }

            if(this.noButton == null) {
               this.noButton = loadImage("mainmenu/no");
            }

            if(this.noButtonOn == null) {
               this.noButtonOn = loadImage("mainmenu/no_on");
            }

            if(this.yesButton == null) {
               this.yesButton = loadImage("mainmenu/yes");
            }

            if(this.yesButtonOn == null) {
               this.yesButtonOn = loadImage("mainmenu/yes_on");
            }

            if(this.backButton == null) {
               this.backButton = loadImage("mainmenu/back");
            }

            if(this.backButtonOn == null) {
               this.backButtonOn = loadImage("mainmenu/back_on");
            }

            if(this.tabBackground == null) {
               this.tabBackground = loadImage("mainmenu/tab");
            }

            if(this.quitInfo == null) {
               this.quitInfo = loadImage("mainmenu/quit_info");
            }

            if(this.leaveGameInTab == null) {
               this.leaveGameInTab = loadImage("mainmenu/leave_game_in_tab");
            }

            if(this.aboutUsTitle == null) {
               this.aboutUsTitle = loadImage("mainmenu/abtus_title");
            }

            if(this.exitTitle == null) {
               this.exitTitle = loadImage("mainmenu/exit_title");
            }

            if(this.helpTitle == null) {
               this.helpTitle = loadImage("mainmenu/help_title");
            }

            if(this.highscoreTitle == null) {
               this.highscoreTitle = loadImage("mainmenu/highscore_title");
            }

            if(this.nameTitle == null) {
               this.nameTitle = loadImage("mainmenu/name_title");
            }

            if(this.scoreTitle == null) {
               this.scoreTitle = loadImage("mainmenu/score_title");
            }

            if(this.moreGamesInfo == null) {
               this.moreGamesInfo = loadImage("mainmenu/moregames_info");
            }

            if(this.gameModeTitle == null) {
               this.gameModeTitle = loadImage("mainmenu/gamemode");
            }

            if(this.difficultyTitle == null) {
               this.difficultyTitle = loadImage("mainmenu/defficulty");
            }

            // Difficulty images are indexed by selectedDifficulty. Their order must stay easy,
            // medium, hard to match the record ids used by submitScore.
            if(this.easyButtons == null) {
               this.easyButtons = new Image[3];
               this.easyButtons[0] = loadImage("mainmenu/easy");
               this.easyButtons[1] = loadImage("mainmenu/medium");
               this.easyButtons[2] = loadImage("mainmenu/hard");
            }

            if(this.easyButtonsOn == null) {
               this.easyButtonsOn = new Image[3];
               this.easyButtonsOn[0] = loadImage("mainmenu/easy_on");
               this.easyButtonsOn[1] = loadImage("mainmenu/medium_on");
               this.easyButtonsOn[2] = loadImage("mainmenu/hard_on");
            }

            if(this.modeButtons == null) {
               this.modeButtons = new Image[2];
               this.modeButtons[0] = loadImage("mainmenu/acarde");
               this.modeButtons[1] = loadImage("mainmenu/survival");
            }

            if(this.modeButtonsOn == null) {
               this.modeButtonsOn = new Image[2];
               this.modeButtonsOn[0] = loadImage("mainmenu/arcade_on");
               this.modeButtonsOn[1] = loadImage("mainmenu/survival_on");
            }

            if(this.infoTab == null) {
               this.infoTab = loadImage("mainmenu/info_tab");
            }

            if(this.planeButtons == null) {
               this.planeButtons = new Image[2];
               this.planeButtons[0] = loadImage("mainmenu/plane1");
               this.planeButtons[1] = loadImage("mainmenu/plane2");
            }

            if(this.planeButtonsAlt == null) {
               this.planeButtonsAlt = new Image[2];
               this.planeButtonsAlt[0] = loadImage("mainmenu/plane2");
               this.planeButtonsAlt[1] = loadImage("mainmenu/plane1");
            }

            if(this.selectPlaneBg == null) {
               this.selectPlaneBg = loadImage("mainmenu/selectplane_bg");
            }

            if(this.selectPlaneTitle == null) {
               this.selectPlaneTitle = loadImage("mainmenu/select_plane");
            }

            if(this.playButton == null) {
               this.playButton = loadImage("mainmenu/play");
            }

            if(this.playButtonOn == null) {
               this.playButtonOn = loadImage("mainmenu/play_on");
            }

            if(this.pauseButton == null) {
               this.pauseButton = loadImage("mainmenu/pause");
            }

            if(this.pauseButtonOn == null) {
               this.pauseButtonOn = loadImage("mainmenu/pause_on");
            }

            if(this.soundButton == null) {
               this.soundButton = loadImage("ingame/sound");
            }

            if(this.soundButtonOn == null) {
               this.soundButtonOn = loadImage("ingame/sound_on");
            }

            if(this.tapToStart == null) {
               this.tapToStart = loadImage("mainmenu/taptostart");
            }

            if(this.leaveGameIngame == null) {
               this.leaveGameIngame = loadImage("mainmenu/leavegame_ingame");
            }

            if(this.leaveGameIngameOn == null) {
               this.leaveGameIngameOn = loadImage("mainmenu/leavegame_ingame_on");
            }

            if(this.nextButton == null) {
               this.nextButton = loadImage("mainmenu/next");
            }

            if(this.nextButtonOn == null) {
               this.nextButtonOn = loadImage("mainmenu/next_on");
            }

            if(this.tryAgainButton == null) {
               this.tryAgainButton = loadImage("mainmenu/tryagain");
            }

            if(this.tryAgainButtonOn == null) {
               this.tryAgainButtonOn = loadImage("mainmenu/tryagain_on");
            }

            if(this.gameOverTitle == null) {
               this.gameOverTitle = loadImage("mainmenu/game_over");
            }

            if(this.stageClearTitle == null) {
               this.stageClearTitle = loadImage("mainmenu/stage_clear");
            }

            if(this.buyButton == null) {
               this.buyButton = loadImage("shop/buy");
            }

            if(this.buyButtonOn == null) {
               this.buyButtonOn = loadImage("shop/buy_on");
            }

            // Shop image order must match the indices of shopPrices and shopItemOwned and the
            // cases of the buy switch in keyReleased.
            if(this.shopItems == null) {
               this.shopItems = new Image[4];
               this.shopItems[0] = loadImage("shop/extralife");
               this.shopItems[1] = loadImage("shop/wingmen");
               this.shopItems[2] = loadImage("shop/timewarp");
               this.shopItems[3] = loadImage("shop/shield");
            }

            if(this.shopItemsOn == null) {
               this.shopItemsOn = new Image[4];
               this.shopItemsOn[0] = loadImage("shop/extralife_on");
               this.shopItemsOn[1] = loadImage("shop/wingmen_on");
               this.shopItemsOn[2] = loadImage("shop/timewarp_on");
               this.shopItemsOn[3] = loadImage("shop/shield_on");
            }

            if(this.playersAmountText == null) {
               this.playersAmountText = loadImage("shop/players_amount");
            }

            if(this.shopTitle == null) {
               this.shopTitle = loadImage("shop/shop");
            }

            if(this.planeNameTexts == null) {
               this.planeNameTexts = new Image[2];
               this.planeNameTexts[0] = loadImage("mainmenu/plane1_text");
               this.planeNameTexts[1] = loadImage("mainmenu/plane2_text");
            }

            if(this.darknessOverlay == null) {
               this.darknessOverlay = loadImage("shop/darkness");
            }

            if(this.planeSelectButton == null) {
               this.planeSelectButton = loadImage("mainmenu/planeselect_button");
            }

            if(this.goButton == null) {
               this.goButton = loadImage("mainmenu/go");
            }

            if(this.goButtonOn == null) {
               this.goButtonOn = loadImage("mainmenu/go_on");
            }

            if(this.restartTitle == null) {
               this.restartTitle = loadImage("mainmenu/restart_title");
            }

            if(this.restartInfo == null) {
               this.restartInfo = loadImage("mainmenu/restart_info");
            }
         } catch (Exception e) {
            // An exception in the image block skips the remaining images but not the layout code
            // below. That code falls back to fixed positions when either corner button is null.
            System.out.println("Exception in loading images");
         }

         if(this.mainMenuX != null) {
            // Rows 0..4 are centred horizontally, at 120 on the 240-pixel screen. Button 5 goes to
            // the top-left corner and button 6 to the top-right, 4 pixels from the edge, with 25
            // used when the image failed to load.
            this.mainMenuX[0] = this.mainMenuX[1] = this.mainMenuX[2] = this.mainMenuX[3] = this.mainMenuX[4] = screenWidth / 2;
            if(this.mainMenuButtons[5] != null) {
               this.mainMenuX[5] = this.mainMenuButtons[5].getWidth() / 2 + 4;
            } else {
               this.mainMenuX[5] = 25;
            }

            if(this.mainMenuButtons[6] != null) {
               this.mainMenuX[6] = screenWidth - this.mainMenuButtons[6].getWidth() / 2 - 4;
            } else {
               this.mainMenuX[6] = screenWidth - 25;
            }
         }

         if(this.mainMenuY != null) {
            // For 320 pixels high, row 0 sits at 91 and the step is 320/6 - 5 = 48, giving rows at
            // 139, 187, 235 and 283. Shift binds looser than minus, so the shifted terms are 48 <<
            // 1 = 96 and 48 << 2 = 192. Buttons 5 and 6 sit with their top edge 4 pixels below the
            // screen edge.
            this.mainMenuY[0] = screenHeight / 4 + 11;
            this.mainMenuY[1] = this.mainMenuY[0] + (screenHeight / 6 - 5);
            this.mainMenuY[2] = this.mainMenuY[0] + (screenHeight / 6 - 5 << 1);
            this.mainMenuY[3] = this.mainMenuY[0] + (screenHeight / 6 - 5) * 3;
            this.mainMenuY[4] = this.mainMenuY[0] + (screenHeight / 6 - 5 << 2);
            if(this.mainMenuButtons[5] != null) {
               this.mainMenuY[5] = this.mainMenuButtons[5].getHeight() / 2 + 4;
            } else {
               this.mainMenuY[5] = 25;
            }

            if(this.mainMenuButtons[6] != null) {
               this.mainMenuY[6] = this.mainMenuButtons[6].getHeight() / 2 + 4;
            } else {
               this.mainMenuY[6] = 25;
            }
         }

         if(this.difficultyX != null) {
            // On 240x320, easy is centred at (68, 74), medium is mirrored to (172, 74) and hard
            // sits centred below at (120, 118).
            this.difficultyX[0] = screenWidth / 3 - 12;
            this.difficultyX[1] = screenWidth - this.difficultyX[0];
            this.difficultyX[2] = screenWidth / 2;
         }

         if(this.difficultyY != null) {
            this.difficultyY[0] = screenHeight / 5 + 10;
            this.difficultyY[1] = screenHeight / 5 + 10;
            this.difficultyY[2] = 2 * this.difficultyY[0] - 30;
         }

         // The two plane slots are centred at (70, 90) and (170, 90).
         this.planeY = screenHeight / 4 + 10;
         if(this.planeX != null) {
            this.planeX[0] = screenWidth / 3 - 10;
            this.planeX[1] = screenWidth - this.planeX[0];
         }

         if(this.modeX != null) {
            // Game-mode buttons reuse the difficulty x positions, 68 and 172, and sit on one row
            // at 320/2 + 50 = 210.
            this.modeX[0] = screenWidth / 3 - 12;
            this.modeX[1] = screenWidth - this.modeX[0];
         }

         if(this.modeY != null) {
            this.modeY[0] = this.modeY[1] = screenHeight / 2 + 50;
         }

         this.menuX = screenWidth / 2;
         if(this.pauseMenuY != null) {
            // Pause rows start at 320/6 + 16 = 69 and step by 69 - 10 = 59, giving 69, 128, 187
            // and 246, all centred on menuX = 120.
            this.pauseMenuY[0] = screenHeight / 6 + 16;
            this.pauseMenuY[1] = this.pauseMenuY[0] + (this.pauseMenuY[0] - 10);
            this.pauseMenuY[2] = this.pauseMenuY[0] + (this.pauseMenuY[0] - 10 << 1);
            this.pauseMenuY[3] = this.pauseMenuY[0] + (this.pauseMenuY[0] - 10) * 3;
         }

         if(this.shopY != null) {
            // Shop rows start at 320/7 - 5 = 40 and use the main menu's 48-pixel step: 40, 88, 136
            // and 184.
            this.shopY[0] = screenHeight / 7 - 5;
            this.shopY[1] = this.shopY[0] + (screenHeight / 6 - 5);
            this.shopY[2] = this.shopY[0] + (screenHeight / 6 - 5 << 1);
            this.shopY[3] = this.shopY[0] + (screenHeight / 6 - 5) * 3;
         }

         // Being static, the array is allocated once; later clearing is done by resetTimers.
         if(shopItemOwned == null) {
            shopItemOwned = new boolean[4];

            for(int i = 0; i < shopItemOwned.length; ++i) {
               shopItemOwned[i] = false;
            }
         }

         // getAppProperty returns null when the attribute is absent, and StringBuffer then appends
         // the text null.
         this.versionText = (new StringBuffer()).append(this.versionText).append(this.midlet.getAppProperty("MIDlet-Version")).toString();
         return true;
      } catch (Exception e) {
         System.out.println((new StringBuffer()).append("Exception in loading image - > ").append(e.toString()).toString());
         return false;
      }
   }

   /**
    * Clears every purchased shop item and zeroes the shield and time-warp countdowns. run calls it
    * before starting a new game in state 6 and before a confirmed restart in state 14, so nothing
    * bought carries into the next game. The other play timers are left as they are.
    */
   public final void resetTimers() {
      if(shopItemOwned != null) {
         for(int i = 0; i < shopItemOwned.length; ++i) {
            shopItemOwned[i] = false;
         }
      }

      this.shieldTimer = 0;
      this.timeWarpTimer = 0;
   }

   /**
    * Loops while running is true and does nothing while paused. Each pass updates FpsCounter, adds
    * its elapsed value to frameTicks and performs the step for the current screen, then repaints.
    * Screens without a case here (all except 0, 1, 2, 3, 6, 10 and 14) get no repaint from the
    * loop and rely on the input handlers to repaint.
    */
   public final void run() {
      while(this.running) {
         if(!this.paused) {
            this.frameTimer.update();
            int elapsed = this.frameTimer.getElapsed();
            this.frameTicks += elapsed;
            switch(this.screenState) {
            case 0:
               try {
                  // The first logo stays up until frameTicks reaches GameConstants.limit. Menu
                  // music starts at the switch to the second logo, and frameTicks restarts at 0 so
                  // that logo gets the same time. If the sound call throws, the switch is skipped
                  // for this pass and tried again on the next.
                  if(this.frameTicks >= GameConstants.limit) {
                     SoundManager.getInstance().playMenuMusic();
                     this.setScreenState((byte)1);
                     this.frameTicks = 0;
                  }
               } catch (Exception e) {
               }

               this.repaint();
               break;
            case 1:
               try {
                  // frameTicks is not reset on this switch and keeps growing afterwards. A key or
                  // tap on the second logo sets it to the limit, so this branch fires on the next
                  // pass.
                  if(this.frameTicks >= GameConstants.limit) {
                     this.setScreenState((byte)2);
                     // Both logos are shown only in states 0 and 1. Dropping the references lets
                     // the images be reclaimed, and paint already checks them for null.
                     this.gameLogo = null;
                     this.techTreeLogo = null;
                  }
               } catch (Exception e) {
               }

               this.repaint();
               break;
            case 2:
               // a few frames after the sound button is hit, toggle the sound
               if(this.soundToggleTimer > 5) {
                  // The timer is -1 when idle. The sound button sets it to 0, and the toggle runs
                  // on this thread once the count passes 5, which is the seventh pass after the
                  // press.
                  this.soundToggleTimer = -1;
                  this.toggleSound();
               } else if(this.soundToggleTimer >= 0) {
                  ++this.soundToggleTimer;
               }

               this.repaint();
               break;
            case 3:
               // This is the same deferred sound toggle as on the main menu, here serving the
               // in-game sound button.
               if(this.soundToggleTimer > 5) {
                  this.soundToggleTimer = -1;
                  this.toggleSound();
               } else if(this.soundToggleTimer >= 0) {
                  ++this.soundToggleTimer;
               }

               // Here delayTimer is started by the pause key or pause button during play. It
               // counts 0 to 4 and fires on the fifth pass, switching to the pause menu and
               // starting MenuMusicRestartTask on its own thread so the loop continues without
               // waiting.
               if(this.delayTimer > 3) {
                  this.delayTimer = -1;
                  this.setScreenState((byte)10);
                  (new Thread(new MenuMusicRestartTask(this))).start();
               } else if(this.delayTimer >= 0) {
                  ++this.delayTimer;
               }

               // The game advances only while a GameScreen exists. The group B, fire, group A,
               // launch, boss-shot, play and phase timers count up. The shield, time-warp and
               // time-left timers count down and can go negative.
               if(this.game != null) {
                  this.game.update();
                  this.groupBTimer += elapsed;
                  this.fireTimer += elapsed;
                  this.groupATimer += elapsed;
                  this.launchTimer += elapsed;
                  this.bossShotTimer += elapsed;
                  this.playTicks += elapsed;
                  this.phaseTimer += elapsed;
                  this.shieldTimer -= elapsed;
                  this.timeWarpTimer -= elapsed;
                  this.timeLeft -= elapsed;
               }

               this.repaint();
               break;
            case 6:
               // loadRequested is set by the go button in plane select. The GameScreen is created
               // once and reused by later games, and it is restarted through start before play
               // begins.
               if(this.loadRequested) {
                  // Clearing purchases and effect timers first keeps items bought in the last game
                  // from carrying into this one.
                  this.resetTimers();
                  if(this.game == null) {
                     this.game = new GameScreen(this);
                  }

                  // The state moves to 3 only after start returns. Until then paint keeps showing
                  // the LOADING screen because loadRequested is still true.
                  this.game.start();
                  this.setScreenState((byte)3);
                  // Menu music is stopped before in-game music starts, so only one track runs once
                  // play begins.
                  SoundManager.getInstance().stopMenuMusic();
                  SoundManager.getInstance().playIngameMusic();
                  this.loadRequested = false;
               }

               this.repaint();
               break;
            case 10:
               // Resume from the pause menu: delayTimer fires on the fifth pass, play returns, and
               // GameMusicResetTask runs on a separate thread.
               if(this.delayTimer > 3) {
                  this.delayTimer = -1;
                  this.setScreenState((byte)3);
                  (new Thread(new GameMusicResetTask(this))).start();
               } else if(this.delayTimer >= 0) {
                  ++this.delayTimer;
               }

               this.repaint();
               break;
            case 14:
               // Restart confirmed in the prompt: after six increments, on the seventh pass, the
               // game is reset to stage 1 with a score base of 0 and no hero sprite. restart is
               // called, and play resumes with GameMusicStartTask on its own thread.
               if(this.delayTimer > 5) {
                  this.delayTimer = -1;
                  if(this.game != null) {
                     this.resetTimers();
                     this.game.stage = 1;
                     this.game.scoreBase = 0;
                     this.game.heroSprite = null;
                     this.game.restart();
                  }

                  this.setScreenState((byte)3);
                  (new Thread(new GameMusicStartTask(this))).start();
               } else if(this.delayTimer >= 0) {
                  ++this.delayTimer;
               }

               this.repaint();
               break;
            default:
               break;
            }
         }
      }
   }

   /**
    * Draws only the current screenState; state 4 and unknown values draw nothing. Anchor values
    * are MIDP Graphics constants: 3 centre, 17 top-centre, 20 top-left, 24 top-right, 36
    * bottom-left, 40 bottom-right. 16777215 is white.
    */
   public final void paint(Graphics g) {
      switch(this.screenState) {
      case 0:
         g.setColor(16777215);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setFont(Font.getFont(32, 0, 8));
         if(this.techTreeLogo != null) {
            g.drawImage(this.techTreeLogo, screenWidth / 2, screenHeight / 2, 3);
         }
         break;
      case 1:
         this.drawBackground(g);
         if(this.gameLogo != null) {
            g.drawImage(this.gameLogo, screenWidth / 2, screenHeight / 2, 3);
         }

         g.setColor(16777215);
         if(this.versionText != null) {
            // The version text sits at the bottom-right with its right edge 5 pixels in, using
            // anchor 40.
            g.drawString(this.versionText, screenWidth - 5, screenHeight, 40);
         }
         break;
      case 2:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2 + 30, 3);
         }

         // Row 6, the sound button, is lit by SoundManager.isEnabled rather than by selection, so
         // here it shows the current sound setting. Rows 0..5 are lit when they equal
         // selectedItem.
         for(int i = 0; i < this.mainMenuY.length; ++i) {
            if(i == 6) {
               if(SoundManager.isEnabled()) {
                  drawSprite(g, this.mainMenuButtonsOn[i], this.mainMenuX[i], this.mainMenuY[i]);
               } else {
                  drawSprite(g, this.mainMenuButtons[i], this.mainMenuX[i], this.mainMenuY[i]);
               }
            } else if(i == this.selectedItem) {
               drawSprite(g, this.mainMenuButtonsOn[i], this.mainMenuX[i], this.mainMenuY[i]);
            } else {
               drawSprite(g, this.mainMenuButtons[i], this.mainMenuX[i], this.mainMenuY[i]);
            }
         }
         break;
      case 3:
         if(this.game != null) {
            this.game.paint(g);
         }
         break;
      case 5:
         this.drawBackground(g);
         drawSpriteBaseline(g, this.helpTitle, screenWidth / 2, 20);
         // Page 1 also shows the play button, whose key moves on to page 2. Page 2 shows only the
         // back button.
         if(!this.showHelpPage) {
            if(this.helpContents1 != null) {
               g.drawImage(this.helpContents1, screenWidth / 2, screenHeight / 2, 3);
            }

            this.drawPlayButton(g);
         } else if(this.helpContents2 != null) {
            g.drawImage(this.helpContents2, screenWidth / 2, screenHeight / 2, 3);
         }

         this.drawBackButton(g);
         break;
      case 6:
         // While loadRequested is true, plane select is replaced by a LOADING message. The message
         // is drawn top-centred at the middle of the screen in a large bold monospace font (32, 1,
         // 16).
         if(!this.loadRequested) {
            this.drawPlaneSelect(g);
         } else {
            this.drawBackground(g);
            if(this.tabBackground != null) {
               g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
            }

            g.setColor(16777215);
            g.setFont(Font.getFont(32, 1, 16));
            g.drawString("LOADING...", screenWidth / 2, screenHeight / 2, 17);
         }
         break;
      case 7:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2 - 20, 3);
         }

         drawSpriteBaseline(g, this.aboutUsTitle, screenWidth / 2, 20);
         if(this.aboutUsText != null) {
            g.drawImage(this.aboutUsText, screenWidth / 2, screenHeight / 2 - 5, 3);
         }

         this.drawBackButton(g);
         break;
      case 8:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
         }

         drawSpriteBaseline(g, this.exitTitle, screenWidth / 2, 40);
         if(this.quitInfo != null) {
            g.drawImage(this.quitInfo, screenWidth / 2, screenHeight / 2 - 20, 3);
         }

         this.drawNoButton(g);
         this.drawYesButton(g);
         break;
      case 9:
         this.drawDifficultyMenu(g);
         break;
      case 10:
         this.drawPauseMenu(g);
         break;
      case 11:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
         }

         drawSpriteBaseline(g, this.exitTitle, screenWidth / 2, 40);
         if(this.leaveGameInTab != null) {
            g.drawImage(this.leaveGameInTab, screenWidth / 2, screenHeight / 2 - 20, 3);
         }

         this.drawNoButton(g);
         this.drawYesButton(g);
         break;
      case 12:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2 - 20, 3);
         }

         drawSpriteBaseline(g, this.highscoreTitle, screenWidth / 2, 20);
         if(this.nameTitle != null) {
            // Two columns: labels left-anchored at 240/2 - 240/4 - 10 = 50 and scores
            // right-anchored at 190, on rows 100, 140 and 180. The score text uses a proportional,
            // plain, medium font (64, 0, 0).
            g.drawImage(this.nameTitle, screenWidth / 2 - screenWidth / 4 - 10, 60, 20);
         }

         if(this.scoreTitle != null) {
            g.drawImage(this.scoreTitle, screenWidth / 2 + screenWidth / 4 + 10, 60, 24);
         }

         g.setColor(16777215);
         g.setFont(Font.getFont(64, 0, 0));
         g.drawString("EASY", screenWidth / 2 - screenWidth / 4 - 10, 100, 20);
         g.drawString((new StringBuffer()).append("").append(this.easyHighscore).toString(), screenWidth / 2 + screenWidth / 4 + 10, 100, 24);
         g.drawString("MEDIUM", screenWidth / 2 - screenWidth / 4 - 10, 140, 20);
         g.drawString((new StringBuffer()).append("").append(this.mediumHighscore).toString(), screenWidth / 2 + screenWidth / 4 + 10, 140, 24);
         g.drawString("DIFFICULT", screenWidth / 2 - screenWidth / 4 - 10, 180, 20);
         g.drawString((new StringBuffer()).append("").append(this.difficultHighscore).toString(), screenWidth / 2 + screenWidth / 4 + 10, 180, 24);
         this.drawBackButton(g);
         break;
      case 13:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
         }

         if(this.moreGamesInfo != null) {
            g.drawImage(this.moreGamesInfo, screenWidth / 2, screenHeight / 2 - 40, 3);
         }

         this.drawNoButton(g);
         this.drawYesButton(g);
         break;
      case 14:
         this.drawBackground(g);
         if(this.tabBackground != null) {
            g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
         }

         drawSpriteBaseline(g, this.restartTitle, screenWidth / 2, 40);
         if(this.restartInfo != null) {
            g.drawImage(this.restartInfo, screenWidth / 2, screenHeight / 2 - 20, 3);
         }

         this.drawNoButton(g);
         this.drawYesButton(g);
         break;
      default:
         break;
      }
   }

   private void drawBackground(Graphics g) {
      if(this.menuBackground != null) {
         g.drawImage(this.menuBackground, screenWidth / 2, screenHeight / 2, 3);
      }
   }

   /**
    * Draws the image centred on (x, y) and does nothing for null, so the menu loops tolerate
    * missing images.
    */
   private static void drawSprite(Graphics g, Image image, int x, int y) {
      if(image != null) {
         g.drawImage(image, x, y, 3);
      }
   }

   /**
    * Anchor 17 is top plus horizontal centre, so y is the top edge of the image. Titles drawn this
    * way start 20 or 40 pixels down.
    */
   private static void drawSpriteBaseline(Graphics g, Image image, int x, int y) {
      if(image != null) {
         g.drawImage(image, x, y, 17);
      }
   }

   /**
    * Draws the four rows centred on menuX at pauseMenuY, with the row equal to selectedItem in its
    * highlighted image. Keyboard up/down and pointerPressed both set selectedItem, so both kinds
    * of input show here.
    */
   private void drawPauseMenu(Graphics g) {
      this.drawBackground(g);
      if(this.tabBackground != null) {
         g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2, 3);
      }

      for(int i = 0; i < this.pauseMenuY.length; ++i) {
         if(i == this.selectedItem) {
            drawSprite(g, this.pauseMenuButtonsOn[i], this.menuX, this.pauseMenuY[i]);
         } else {
            drawSprite(g, this.pauseMenuButtons[i], this.menuX, this.pauseMenuY[i]);
         }
      }
   }

   /**
    * Difficulty buttons are lit by selectedDifficulty and mode buttons by selectedMode, so a
    * choice stays lit after keyReleased clears selectedItem. selectedItem lights only the play
    * (11) and back (10) buttons.
    */
   private void drawDifficultyMenu(Graphics g) {
      this.drawBackground(g);
      if(this.tabBackground != null) {
         g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2 - 22, 3);
      }

      if(this.difficultyTitle != null) {
         g.drawImage(this.difficultyTitle, screenWidth / 2, 30, 17);
      }

      for(int i = 0; i < this.difficultyX.length; ++i) {
         if(i == this.selectedDifficulty) {
            drawSprite(g, this.easyButtonsOn[i], this.difficultyX[i], this.difficultyY[i]);
         } else {
            drawSprite(g, this.easyButtons[i], this.difficultyX[i], this.difficultyY[i]);
         }
      }

      if(this.gameModeTitle != null) {
         g.drawImage(this.gameModeTitle, screenWidth / 2, 164, 17);
      }

      for(int i = 0; i < this.modeX.length; ++i) {
         if(i == this.selectedMode) {
            drawSprite(g, this.modeButtonsOn[i], this.modeX[i], this.modeY[i]);
         } else {
            drawSprite(g, this.modeButtons[i], this.modeX[i], this.modeY[i]);
         }
      }

      this.drawPlayButton(g);
      this.drawBackButton(g);
   }

   private static void drawSpriteAnchored(Graphics g, Image image, int x, int y, int anchor) {
      if(image != null) {
         g.drawImage(image, x, y, anchor);
      }
   }

   /**
    * Each of the four rows is centred on menuX at shopY. An item costing more than getDollars is
    * drawn plain with the darkness image over it and is never highlighted. Otherwise the
    * selectedShopItem row uses its highlighted image.
    */
   public final void drawShop(Graphics g) {
      this.drawBackground(g);
      drawSpriteAnchored(g, this.tabBackground, screenWidth / 2, screenHeight / 2 - 20, 3);

      for(int i = 0; i < this.shopY.length; ++i) {
         // For example, with 550 dollars the two 500 items are selectable and the two 600 items
         // are darkened.
         if(this.game.heroSprite.getDollars() < shopPrices[i]) {
            drawSprite(g, this.shopItems[i], this.menuX, this.shopY[i]);
            drawSprite(g, this.darknessOverlay, this.menuX, this.shopY[i]);
         } else if(i == this.selectedShopItem) {
            drawSprite(g, this.shopItemsOn[i], this.menuX, this.shopY[i]);
         } else {
            drawSprite(g, this.shopItems[i], this.menuX, this.shopY[i]);
         }
      }

      // The players_amount image is centred at y 238. The dollar figure is drawn top-centred on
      // menuX at y 230, over that image.
      drawSpriteAnchored(g, this.playersAmountText, screenWidth / 2, 238, 3);
      g.setColor(16777215);
      if(this.game.heroSprite != null) {
         g.drawString((new StringBuffer()).append("").append(this.game.heroSprite.getDollars()).toString(), this.menuX, 230, 17);
      }

      // Buy shares id 11 with play, go and yes, and sits in the bottom-left corner 2 pixels in.
      if(this.selectedItem == 11) {
         if(this.buyButtonOn != null) {
            g.drawImage(this.buyButtonOn, 2, screenHeight - 2, 36);
         }
      } else if(this.buyButton != null) {
         g.drawImage(this.buyButton, 2, screenHeight - 2, 36);
      }

      this.drawBackButton(g);
   }

   /**
    * Stage-end summary, with leave game (id 14) at the bottom-left and next (id 15) at the
    * bottom-right. These match the hit boxes the pointer handlers use for modes 1 and 2.
    */
   public final void drawStageClear(Graphics g) {
      this.drawBackground(g);
      drawSpriteAnchored(g, this.tabBackground, screenWidth / 2, screenHeight / 2 - 20, 3);
      drawSpriteAnchored(g, this.stageClearTitle, screenWidth / 2, 20, 17);
      g.setColor(16777215);
      g.setFont(Font.getFont(32, 1, 16));
      // Labels start at x 40 (240/6). Values are right-aligned at 120 + 80 = 200, on rows 100 and
      // 150.
      g.drawString("Score : ", screenWidth / 6, 100, 20);
      g.drawString("Dollars : ", screenWidth / 6, 150, 20);
      // getPoints() is shown as the score and getDollars() as dollars. submitScore and the shop use
      // the same two values.
      g.drawString((new StringBuffer()).append("").append(this.game.heroSprite.getPoints()).toString(), screenWidth / 2 + screenWidth / 3, 100, 24);
      g.drawString((new StringBuffer()).append("").append(this.game.heroSprite.getDollars()).toString(), screenWidth / 2 + screenWidth / 3, 150, 24);
      if(this.selectedItem == 14) {
         drawSpriteAnchored(g, this.leaveGameIngameOn, 5, screenHeight - 5, 36);
      } else {
         drawSpriteAnchored(g, this.leaveGameIngame, 5, screenHeight - 5, 36);
      }

      if(this.selectedItem == 15) {
         drawSpriteAnchored(g, this.nextButtonOn, screenWidth - 5, screenHeight - 5, 40);
      } else {
         drawSpriteAnchored(g, this.nextButton, screenWidth - 5, screenHeight - 5, 40);
      }
   }

   /**
    * Same layout as drawStageClear, except that id 15 here is the try-again button.
    */
   public final void drawGameOver(Graphics g) {
      this.drawBackground(g);
      drawSpriteAnchored(g, this.tabBackground, screenWidth / 2, screenHeight / 2 - 20, 3);
      drawSpriteAnchored(g, this.gameOverTitle, screenWidth / 2, 20, 17);
      if(this.selectedItem == 14) {
         drawSpriteAnchored(g, this.leaveGameIngameOn, 5, screenHeight - 5, 36);
      } else {
         drawSpriteAnchored(g, this.leaveGameIngame, 5, screenHeight - 5, 36);
      }

      g.setColor(16777215);
      g.setFont(Font.getFont(32, 1, 16));
      g.drawString("Score : ", screenWidth / 6, 100, 20);
      g.drawString("Dollars : ", screenWidth / 6, 150, 20);
      g.drawString((new StringBuffer()).append("").append(this.game.heroSprite.getPoints()).toString(), screenWidth / 2 + screenWidth / 3, 100, 24);
      g.drawString((new StringBuffer()).append("").append(this.game.heroSprite.getDollars()).toString(), screenWidth / 2 + screenWidth / 3, 150, 24);
      if(this.selectedItem == 15) {
         drawSpriteAnchored(g, this.tryAgainButtonOn, screenWidth - 5, screenHeight - 5, 40);
      } else {
         drawSpriteAnchored(g, this.tryAgainButton, screenWidth - 5, screenHeight - 5, 40);
      }
   }

   /**
    * Both slots get the background and plane image, then the selection frame is drawn last over
    * the slot at planeX[selectedPlane]. The info tab and that plane's name text appear below the
    * slots.
    */
   private void drawPlaneSelect(Graphics g) {
      this.drawBackground(g);
      if(this.tabBackground != null) {
         g.drawImage(this.tabBackground, screenWidth / 2, screenHeight / 2 - 22, 3);
      }

      if(this.selectPlaneTitle != null) {
         g.drawImage(this.selectPlaneTitle, screenWidth / 2, 14, 17);
      }

      for(int i = 0; i < this.planeX.length; ++i) {
         drawSprite(g, this.selectPlaneBg, this.planeX[i], this.planeY);
         drawSprite(g, this.planeButtons[i], this.planeX[i], this.planeY);
      }

      drawSprite(g, this.planeSelectButton, this.planeX[this.selectedPlane], this.planeY);
      if(this.infoTab != null) {
         g.drawImage(this.infoTab, screenWidth / 2, screenHeight / 2 + 46, 3);
      }

      if(this.planeNameTexts != null && this.planeNameTexts[this.selectedPlane] != null) {
         g.drawImage(this.planeNameTexts[this.selectedPlane], screenWidth / 2, screenHeight / 2 + 46, 3);
      }

      // The go button shares id 11 with play, yes and buy. Releasing on it sets loadRequested in
      // pointerReleased, which the run loop turns into a new game.
      if(this.selectedItem == 11) {
         if(this.goButtonOn != null) {
            g.drawImage(this.goButtonOn, 4, screenHeight - 1, 36);
         }
      } else if(this.goButton != null) {
         g.drawImage(this.goButton, 4, screenHeight - 1, 36);
      }

      this.drawBackButton(g);
   }

   /**
    * Pause button in the top-left at (2, 2). It is lit while selectedItem is 13, which
    * pointerPressed sets when play is touched in that corner.
    */
   public final void drawPauseButton(Graphics g) {
      if(this.selectedItem == 13) {
         if(this.pauseButtonOn != null) {
            g.drawImage(this.pauseButtonOn, 2, 2, 20);
         }
      } else if(this.pauseButton != null) {
         g.drawImage(this.pauseButton, 2, 2, 20);
      }
   }

   /**
    * Sound button in the top-right, 2 pixels in, showing the on image while sound is enabled. It
    * does not depend on selectedItem.
    */
   public final void drawSoundButton(Graphics g) {
      if(SoundManager.isEnabled()) {
         if(this.soundButtonOn != null) {
            g.drawImage(this.soundButtonOn, screenWidth - 2, 2, 24);
         }
      } else if(this.soundButton != null) {
         g.drawImage(this.soundButton, screenWidth - 2, 2, 24);
      }
   }

   /**
    * The back button is anchored bottom-right at the screen corner, so it covers (screenWidth -
    * width, screenHeight - height) to the corner. The pointer handlers test the same rectangle for
    * id 10.
    */
   private void drawBackButton(Graphics g) {
      if(this.selectedItem == 10) {
         if(this.backButtonOn != null) {
            g.drawImage(this.backButtonOn, screenWidth, screenHeight, 40);
         }
      } else if(this.backButton != null) {
         g.drawImage(this.backButton, screenWidth, screenHeight, 40);
      }
   }

   /**
    * Play button at the bottom-left, at (4, screenHeight - 1). It is shown on help page 1 and on
    * the difficulty screen.
    */
   private void drawPlayButton(Graphics g) {
      if(this.selectedItem == 11) {
         if(this.playButtonOn != null) {
            g.drawImage(this.playButtonOn, 4, screenHeight - 1, 36);
         }
      } else if(this.playButton != null) {
         g.drawImage(this.playButton, 4, screenHeight - 1, 36);
      }
   }

   /**
    * No button: its bottom-right corner is at (screenWidth - 30, screenHeight - 50), matching the
    * id 12 hit box in the pointer handlers.
    */
   private void drawNoButton(Graphics g) {
      if(this.selectedItem == 12) {
         if(this.noButtonOn != null) {
            g.drawImage(this.noButtonOn, screenWidth - 30, screenHeight - 50, 40);
         }
      } else if(this.noButton != null) {
         g.drawImage(this.noButton, screenWidth - 30, screenHeight - 50, 40);
      }
   }

   /**
    * Yes button: its bottom-left corner is at (30, screenHeight - 50). A 60x30 image would cover x
    * 30..90 and y 240..270, where containsPoint accepts x 30..90 and y 241..269.
    */
   private void drawYesButton(Graphics g) {
      if(this.selectedItem == 11) {
         if(this.yesButtonOn != null) {
            g.drawImage(this.yesButtonOn, 30, screenHeight - 50, 36);
         }
      } else if(this.yesButton != null) {
         g.drawImage(this.yesButton, 30, screenHeight - 50, 36);
      }
   }

   public final void requestRepaint() {
      this.repaint();
   }

   /**
    * Up (game action 1) and down (game action 6) move the highlight through rows 0..itemCount-1 and
    * wrap at both ends. On the main menu (six rows) row 6 is never reached this way.
    */
   private void moveSelection(int gameAction, int itemCount) {
      switch(gameAction) {
      case 1:
         --this.selectedItem;
         if(this.selectedItem < 0) {
            this.selectedItem = itemCount - 1;
         }
         break;
      case 6:
         ++this.selectedItem;
         if(this.selectedItem == itemCount) {
            this.selectedItem = 0;
         }
         break;
      default:
         break;
      }

      this.repaint();
   }

   /**
    * Central input handler: touch releases and the Back command are turned into key codes and
    * routed here too. The getMinOffset key acts as forward, yes or pause, and the getMaxOffset key
    * as back or no. Fire (game action 8) or key 5 chooses a menu row. Nothing happens until
    * loadResources has succeeded.
    */
   public final void keyReleased(int keyCode) {
      if(this.initialized) {
         int gameAction = this.getGameAction(keyCode);
         switch(this.screenState) {
         case 1:
            // Any key on the second logo ends it on the next loop pass.
            this.frameTicks = GameConstants.limit;
            break;
         case 2:
            // Keys other than fire and 5 only move the highlight, with up and down wrapping over
            // six rows. They return early, so the highlight survives. Any other key falls through
            // and clears it.
            if(gameAction != 8 && keyCode != 53) {
               if(gameAction == 1 || gameAction == 6) {
                  this.moveSelection(gameAction, 6);
                  return;
               }
               break;
            }

            switch(this.selectedItem) {
            case 0:
               this.selectedDifficulty = 0;
               this.selectedMode = 0;
               this.setScreenState((byte)9);
               break;
            case 1:
               this.showHelpPage = false;
               this.setScreenState((byte)5);
               break;
            case 2:
               this.setScreenState((byte)12);
               break;
            case 3:
               this.setScreenState((byte)7);
               break;
            case 4:
               this.setNextState((byte)2);
               this.setScreenState((byte)8);
               break;
            case 5:
               try {
                  this.setNextState(this.screenState);
                  this.setScreenState((byte)13);
               } catch (Exception e) {
                  System.out.println((new StringBuffer()).append("Exception : ").append(e.toString()).toString());
               }
               break;
            case 6:
               // The sound row only starts soundToggleTimer. The run loop does the actual toggle.
               this.soundToggleTimer = 0;
               break;
            default:
               break;
            }

            // Whichever row was chosen, the screens reached from the main menu return to it.
            this.setNextState((byte)2);
            break;
         case 3:
            if(this.game != null) {
               // During play, the getMinOffset key starts the delayed pause and the getMaxOffset
               // key the delayed sound toggle. Every other key goes to GameScreen.onKeyPressed.
               if(this.game.mode == 0) {
                  if(keyCode == GameConstants.getMinOffset()) {
                     this.delayTimer = 0;
                  } else if(keyCode == GameConstants.getMaxOffset()) {
                     this.soundToggleTimer = 0;
                  } else if(this.game != null) {
                     this.game.onKeyPressed(keyCode);
                  }
               } else if(this.game.mode == 1) {
                  // On the stage-end screen, the getMinOffset key opens the leave-game prompt with
                  // 3 as the return screen, so no comes back here.
                  if(keyCode == GameConstants.getMinOffset()) {
                     this.setNextState(this.screenState);
                     this.setScreenState((byte)11);
                     break;
                  }

                  if(keyCode == GameConstants.getMaxOffset()) {
                     if(this.game.heroSprite != null) {
                        this.submitScore();
                     }

                     // Stages run 1 to 3. From stage 3 the increment reaches 4: the game is
                     // released, the hero and score base are cleared, and the difficulty screen is
                     // shown with the next difficulty. The score was already submitted under the
                     // difficulty just played.
                     ++this.game.stage;
                     if(this.game.stage >= 4) {
                        this.game.release();
                        this.game.scoreBase = 0;
                        this.game.heroSprite = null;
                        ++this.selectedDifficulty;
                        if(this.selectedDifficulty > 2) {
                           this.selectedDifficulty = 0;
                        }

                        this.setScreenState((byte)9);
                        break;
                     }

                     // getPoints() carries into the next stage as scoreBase. It is the value shown
                     // as the score and stored as the high score.
                     this.game.scoreBase = this.game.heroSprite.getPoints();
                     // restart followed by setState(0) resumes play for the next stage, and the
                     // music switches back to the in-game track.
                     this.game.restart();
                     this.game.setState((byte)0);
                     SoundManager.getInstance().stopMenuMusic();
                     SoundManager.getInstance().playIngameMusic();
                  }
               } else if(this.game.mode == 2) {
                  if(keyCode == GameConstants.getMinOffset()) {
                     this.setNextState(this.screenState);
                     this.setScreenState((byte)11);
                     break;
                  }

                  if(keyCode == GameConstants.getMaxOffset()) {
                     if(this.game.heroSprite != null) {
                        this.submitScore();
                     }

                     // After the score is submitted, the hero and score base are cleared and the
                     // game is released, so plane select starts the next game from stage values
                     // set by GameScreen.start.
                     this.game.heroSprite = null;
                     this.game.scoreBase = 0;
                     this.game.release();
                     this.selectedPlane = 0;
                     this.setScreenState((byte)6);
                  }
               } else if(this.game.mode == 3) {
                  // shop
                  if(keyCode == GameConstants.getMinOffset()) {
                     // Buying is possible only when the item is not already owned and getDollars(),
                     // shown as dollars, covers the item's price.
                     if(shopItemOwned != null && !shopItemOwned[this.selectedShopItem]) {
                        if(this.game.heroSprite.getDollars() >= shopPrices[this.selectedShopItem]) {
                           shopItemOwned[this.selectedShopItem] = true;
                           switch(this.selectedShopItem) {
                           // Item 0 adds one life and charges its price. Its owned
                           // flag is cleared straight away, so it can be bought again.
                           case 0:
                              this.game.heroSprite.setLives(this.game.heroSprite.getLives() + 1);
                              this.game.heroSprite.setDollars(this.game.heroSprite.getDollars() - shopPrices[0]);
                              shopItemOwned[0] = false;
                              break;
                           // Item 1 calls activateWingmen and keeps its owned flag.
                           case 1:
                              this.game.activateWingmen();
                              break;
                           // Items 2 and 3 are charged here and stay owned, which keeps their tap
                           // boxes active during play until resetTimers clears them.
                           case 2:
                              this.game.heroSprite.setDollars(this.game.heroSprite.getDollars() - shopPrices[2]);
                              break;
                           case 3:
                              this.game.heroSprite.setDollars(this.game.heroSprite.getDollars() - shopPrices[3]);
                              break;
                           default:
                              break;
                           }

                           // Whether the buy succeeded, was unaffordable or hit an owned item, the
                           // highlight goes back to item 0.
                           this.selectedShopItem = 0;
                           break;
                        }

                        this.selectedShopItem = 0;
                        break;
                     }

                     this.selectedShopItem = 0;
                     break;
                  }

                  // Leaving the shop zeroes phaseTimer and puts the game back in state 0.
                  if(keyCode == GameConstants.getMaxOffset()) {
                     this.phaseTimer = 0;
                     this.game.setState((byte)0);
                  }
               }
            }
            break;
         case 5:
            // The getMinOffset key is the play button on help page 1 and turns to page 2. The
            // getMaxOffset key goes back a page, or leaves to nextScreenState from page 1.
            if(keyCode == GameConstants.getMinOffset()) {
               if(!this.showHelpPage) {
                  this.showHelpPage = true;
               }
            } else if(keyCode == GameConstants.getMaxOffset()) {
               if(this.showHelpPage) {
                  this.showHelpPage = false;
               } else {
                  this.setScreenState(this.nextScreenState);
               }
            }
            break;
         case 6:
            // From the keypad this screen can only go back to the difficulty screen. A game is
            // started by releasing on the go button, which sets loadRequested.
            if(keyCode != GameConstants.getMinOffset() && keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState((byte)9);
            }
            break;
         case 7:
         case 12:
            if(keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState(this.nextScreenState);
            }
            break;
         case 8:
            // Yes (the getMinOffset key or fire) releases any game and exits the MIDlet. No
            // returns to whichever menu opened the prompt.
            if(keyCode == GameConstants.getMinOffset() || gameAction == 8) {
               if(this.game != null) {
                  this.game.release();
                  this.game = null;
               }

               this.midlet.exitApp();
            } else if(keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState(this.nextScreenState);
            }
            break;
         case 9:
            // Forward opens plane select with plane 0 and keeps the chosen difficulty and mode.
            // Back resets both choices to 0 before the main menu.
            if(keyCode == GameConstants.getMinOffset()) {
               this.selectedPlane = 0;
               this.setScreenState((byte)6);
            } else if(keyCode == GameConstants.getMaxOffset()) {
               this.selectedDifficulty = 0;
               this.selectedMode = 0;
               this.setScreenState((byte)2);
            }
            break;
         case 10:
            // Fire or key 5 acts on the highlighted row. With no row highlighted (-1), nothing is
            // chosen, but the return screen is still reset to 10.
            if(gameAction == 8 || keyCode == 53) {
               switch(this.selectedItem) {
               case 0:
                  this.delayTimer = 0;
                  break;
               case 1:
                  this.setScreenState((byte)14);
                  break;
               case 2:
                  this.showHelpPage = false;
                  this.setScreenState((byte)5);
                  break;
               case 3:
                  // Leave game sets the return screen to 10 and the game state to 0 before showing
                  // the prompt, so no comes back to this pause menu.
                  this.setNextState((byte)10);
                  if(this.game != null) {
                     this.game.setState((byte)0);
                  }

                  this.setScreenState((byte)11);
                  break;
               default:
                  break;
               }

               // After any pause choice, nextScreenState is forced to 10, so help and other
               // screens opened from here return to the pause menu.
               this.selectedItem = -1;
               this.setNextState((byte)10);
               break;
            }

            // Up and down wrap over the four pause rows and return early, so the highlight
            // survives.
            if(gameAction == 1 || gameAction == 6) {
               this.moveSelection(gameAction, 4);
               return;
            }

            // The back key in the pause menu opens the exit prompt, which returns here on no.
            if(keyCode == GameConstants.getMaxOffset()) {
               this.setNextState((byte)10);
               this.setScreenState((byte)8);
            }
            break;
         case 11:
            if(keyCode == GameConstants.getMinOffset() || gameAction == 8) {
               // Yes submits the score and ends the game only when the prompt was opened from play
               // or the pause menu (return screen 3 or 10). Otherwise yes does nothing but clear
               // the selection.
               if(this.nextScreenState == 10 || this.nextScreenState == 3) {
                  if(this.game != null) {
                     if(this.game.heroSprite != null) {
                        this.submitScore();
                     }

                     this.game.release();
                     this.game.heroSprite = null;
                  }

                  this.setScreenState((byte)2);
               }
            } else if(keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState(this.nextScreenState);
            }
            break;
         case 13:
            // Yes issues midlet.platformRequest and then exitApp. Any exception, including one
            // from the request, is swallowed, and the prompt stays on screen.
            if(keyCode == GameConstants.getMinOffset() || gameAction == 8) {
               try {
                  if(this.midlet != null) {
                     this.midlet.platformRequest("http://store.ovi.mobi");
                     this.midlet.exitApp();
                  }
               } catch (Exception e) {
               }
            } else if(keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState(this.nextScreenState);
            }
            break;
         case 14:
            // Yes schedules the restart through delayTimer, which the run loop carries out. No
            // goes back to the pause menu.
            if(keyCode == GameConstants.getMinOffset() || gameAction == 8) {
               this.delayTimer = 0;
            } else if(keyCode == GameConstants.getMaxOffset()) {
               this.setScreenState((byte)10);
            }
            break;
         default:
            break;
         }

         // Every path that did not return early ends by clearing the highlight and repainting.
         this.selectedItem = -1;
         this.repaint();
      }
   }

   /**
    * Flips the sound flag, then starts or stops the in-game track in state 3 and the menu track on
    * other screens. It runs on the loop thread through soundToggleTimer.
    */
   private void toggleSound() {
      SoundManager.toggleEnabled();
      if(SoundManager.isEnabled()) {
         if(this.screenState == 3) {
            SoundManager.getInstance().playIngameMusic();
         } else {
            SoundManager.getInstance().playMenuMusic();
         }
      } else if(this.screenState == 3) {
         SoundManager.getInstance().stopIngameMusic();
      } else {
         SoundManager.getInstance().stopMenuMusic();
      }

      // A short 10 ms pause after switching players; an interruption is ignored.
      try {
         Thread.sleep(10L);
      } catch (Exception e) {
      }
   }

   /**
    * Called by SoundManager when a player cannot be stopped: sound is switched off, so the sound
    * buttons show it.
    */
   public static void handleSoundError() {
      if(SoundManager.isEnabled()) {
         SoundManager.toggleEnabled();
      }
   }

   /**
    * Only highlights: each screen tests its buttons and records the hit in selectedItem,
    * selectedDifficulty, selectedMode, selectedPlane or selectedShopItem. pointerReleased later
    * decides whether to act. During play, touches below y 70 go straight to GameScreen.
    * Coordinates are made non-negative first.
    */
   protected final void pointerPressed(int x, int y) {
      int absX = Math.abs(x);
      int absY = Math.abs(y);
      if(this.screenState == 2) {
         // Main-menu rows are tested in order 0..6, and the first box containing the point wins.
         if(containsPoint(absX, absY, this.mainMenuX[0] - this.mainMenuButtons[0].getWidth() / 2, this.mainMenuY[0] - this.mainMenuButtons[0].getHeight() / 2, this.mainMenuButtons[0].getWidth(), this.mainMenuButtons[0].getHeight())) {
            this.selectedItem = 0;
         } else if(containsPoint(absX, absY, this.mainMenuX[1] - this.mainMenuButtons[1].getWidth() / 2, this.mainMenuY[1] - this.mainMenuButtons[1].getHeight() / 2, this.mainMenuButtons[1].getWidth(), this.mainMenuButtons[1].getHeight())) {
            this.selectedItem = 1;
         } else if(containsPoint(absX, absY, this.mainMenuX[2] - this.mainMenuButtons[2].getWidth() / 2, this.mainMenuY[2] - this.mainMenuButtons[2].getHeight() / 2, this.mainMenuButtons[2].getWidth(), this.mainMenuButtons[2].getHeight())) {
            this.selectedItem = 2;
         } else if(containsPoint(absX, absY, this.mainMenuX[3] - this.mainMenuButtons[3].getWidth() / 2, this.mainMenuY[3] - this.mainMenuButtons[3].getHeight() / 2, this.mainMenuButtons[3].getWidth(), this.mainMenuButtons[3].getHeight())) {
            this.selectedItem = 3;
         } else if(containsPoint(absX, absY, this.mainMenuX[4] - this.mainMenuButtons[4].getWidth() / 2, this.mainMenuY[4] - this.mainMenuButtons[4].getHeight() / 2, this.mainMenuButtons[4].getWidth(), this.mainMenuButtons[4].getHeight())) {
            this.selectedItem = 4;
         } else if(containsPoint(absX, absY, this.mainMenuX[5] - this.mainMenuButtons[5].getWidth() / 2, this.mainMenuY[5] - this.mainMenuButtons[5].getHeight() / 2, this.mainMenuButtons[5].getWidth(), this.mainMenuButtons[5].getHeight())) {
            this.selectedItem = 5;
         } else if(containsPoint(absX, absY, this.mainMenuX[6] - this.mainMenuButtons[6].getWidth() / 2, this.mainMenuY[6] - this.mainMenuButtons[6].getHeight() / 2, this.mainMenuButtons[6].getWidth(), this.mainMenuButtons[6].getHeight())) {
            this.selectedItem = 6;
         }
      } else if(this.screenState == 9) {
         // On the difficulty screen one tap can set both the difficulty and the mode, since the
         // two groups are tested separately. Those choices take effect at once, without waiting
         // for the release.
         if(containsPoint(absX, absY, this.difficultyX[0] - this.easyButtons[0].getWidth() / 2, this.difficultyY[0] - this.easyButtons[0].getHeight() / 2, this.easyButtons[0].getWidth(), this.easyButtons[0].getHeight())) {
            this.selectedDifficulty = 0;
         } else if(containsPoint(absX, absY, this.difficultyX[1] - this.easyButtons[1].getWidth() / 2, this.difficultyY[1] - this.easyButtons[1].getHeight() / 2, this.easyButtons[1].getWidth(), this.easyButtons[1].getHeight())) {
            this.selectedDifficulty = 1;
         } else if(containsPoint(absX, absY, this.difficultyX[2] - this.easyButtons[2].getWidth() / 2, this.difficultyY[2] - this.easyButtons[2].getHeight() / 2, this.easyButtons[2].getWidth(), this.easyButtons[2].getHeight())) {
            this.selectedDifficulty = 2;
         }

         if(containsPoint(absX, absY, this.modeX[0] - this.modeButtons[0].getWidth() / 2, this.modeY[0] - this.modeButtons[0].getHeight() / 2, this.modeButtons[0].getWidth(), this.modeButtons[0].getHeight())) {
            this.selectedMode = 0;
         } else if(containsPoint(absX, absY, this.modeX[1] - this.modeButtons[1].getWidth() / 2, this.modeY[1] - this.modeButtons[1].getHeight() / 2, this.modeButtons[1].getWidth(), this.modeButtons[1].getHeight())) {
            this.selectedMode = 1;
         }

         // The bottom-left play button (11) and the bottom-right back button (10) are tested after
         // the difficulty and mode groups.
         if(containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 11;
         } else if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         }
      } else if(this.screenState == 6) {
         // On plane select, a slot tap changes selectedPlane directly. Otherwise the go (11) and
         // back (10) buttons are tested.
         if(containsPoint(absX, absY, this.planeX[0] - this.selectPlaneBg.getWidth() / 2, this.planeY - this.selectPlaneBg.getHeight() / 2, this.selectPlaneBg.getWidth(), this.selectPlaneBg.getHeight())) {
            this.selectedPlane = 0;
         } else if(containsPoint(absX, absY, this.planeX[1] - this.selectPlaneBg.getWidth() / 2, this.planeY - this.selectPlaneBg.getHeight() / 2, this.selectPlaneBg.getWidth(), this.selectPlaneBg.getHeight())) {
            this.selectedPlane = 1;
         } else if(containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 11;
         } else if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         }
      } else if(this.screenState == 5) {
         if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         } else if(containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 11;
         }
      } else if(this.screenState == 12) {
         if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         }
      } else if(this.screenState == 7) {
         if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         }
      } else if(this.screenState == 8 || this.screenState == 11 || this.screenState == 13 || this.screenState == 14) {
         // All four prompt screens share the yes (11) and no (12) boxes, which match where
         // drawYesButton and drawNoButton place the images.
         if(containsPoint(absX, absY, 30, screenHeight - 50 - this.yesButton.getHeight(), this.yesButton.getWidth(), this.yesButton.getHeight())) {
            this.selectedItem = 11;
         } else if(containsPoint(absX, absY, screenWidth - 30 - this.noButton.getWidth(), screenHeight - 50 - this.noButton.getHeight(), this.noButton.getWidth(), this.noButton.getHeight())) {
            this.selectedItem = 12;
         }
      } else if(this.screenState == 9) {
         if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.selectedItem = 10;
         }
      } else if(this.screenState == 10) {
         // The pause rows are tested with the same centred boxes that drawPauseMenu uses.
         if(containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[0].getWidth() / 2, this.pauseMenuY[0] - this.pauseMenuButtons[0].getHeight() / 2, this.pauseMenuButtons[0].getWidth(), this.pauseMenuButtons[0].getHeight())) {
            this.selectedItem = 0;
         } else if(containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[1].getWidth() / 2, this.pauseMenuY[1] - this.pauseMenuButtons[1].getHeight() / 2, this.pauseMenuButtons[1].getWidth(), this.pauseMenuButtons[1].getHeight())) {
            this.selectedItem = 1;
         } else if(containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[2].getWidth() / 2, this.pauseMenuY[2] - this.pauseMenuButtons[2].getHeight() / 2, this.pauseMenuButtons[2].getWidth(), this.pauseMenuButtons[2].getHeight())) {
            this.selectedItem = 2;
         } else if(containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[3].getWidth() / 2, this.pauseMenuY[3] - this.pauseMenuButtons[3].getHeight() / 2, this.pauseMenuButtons[3].getWidth(), this.pauseMenuButtons[3].getHeight())) {
            this.selectedItem = 3;
         }
      } else if(this.game != null && this.screenState == 3) {
         switch(this.game.mode) {
         case 0:
            // During play, the pause corner (13) and sound corner (6) take priority. Other touches
            // are passed to GameScreen only below y 70, leaving the top strip for these two
            // buttons.
            if(containsPoint(absX, absY, 0, 0, this.pauseButton.getWidth() + 2, this.pauseButton.getHeight() + 3)) {
               this.selectedItem = 13;
            } else if(containsPoint(absX, absY, screenWidth - this.soundButton.getWidth() - 2, 0, this.soundButton.getWidth(), this.soundButton.getHeight() + 3)) {
               this.selectedItem = 6;
            } else if(this.game != null && absY > 70) {
               this.game.onPointerPressed(absX, absY);
            }
            break;
         case 1:
         case 2:
            // The end screens share the leave-game (14) and next or try-again (15) boxes. The
            // boxes are padded by 5 pixels to reach the screen corners.
            if(containsPoint(absX, absY, 0, screenHeight - this.leaveGameIngame.getHeight() - 5, this.leaveGameIngame.getWidth() + 5, this.leaveGameIngame.getHeight() + 5)) {
               this.selectedItem = 14;
            } else if(containsPoint(absX, absY, screenWidth - this.nextButton.getWidth() - 5, screenHeight - this.nextButton.getHeight() - 5, this.nextButton.getWidth() + 5, this.nextButton.getHeight() + 5)) {
               this.selectedItem = 15;
            }
            break;
         case 3:
            // In the shop, a row tap sets selectedShopItem even for items too dear to highlight.
            // Buy (11) and back (10) are tested separately.
            if(containsPoint(absX, absY, this.menuX - this.shopItems[0].getWidth() / 2, this.shopY[0] - this.shopItems[0].getHeight() / 2, this.shopItems[0].getWidth(), this.shopItems[0].getHeight())) {
               this.selectedShopItem = 0;
            } else if(containsPoint(absX, absY, this.menuX - this.shopItems[1].getWidth() / 2, this.shopY[1] - this.shopItems[1].getHeight() / 2, this.shopItems[1].getWidth(), this.shopItems[1].getHeight())) {
               this.selectedShopItem = 1;
            } else if(containsPoint(absX, absY, this.menuX - this.shopItems[2].getWidth() / 2, this.shopY[2] - this.shopItems[2].getHeight() / 2, this.shopItems[2].getWidth(), this.shopItems[2].getHeight())) {
               this.selectedShopItem = 2;
            } else if(containsPoint(absX, absY, this.menuX - this.shopItems[3].getWidth() / 2, this.shopY[3] - this.shopItems[3].getHeight() / 2, this.shopItems[3].getWidth(), this.shopItems[3].getHeight())) {
               this.selectedShopItem = 3;
            }

            if(containsPoint(absX, absY, 2, screenHeight - 2 - this.buyButton.getHeight(), this.buyButton.getWidth(), this.buyButton.getHeight())) {
               this.selectedItem = 11;
            } else if(containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
               this.selectedItem = 10;
            }
            break;
         default:
            break;
         }
      }

      this.repaint();
   }

   /**
    * Drags feed GameScreen only during play, below y 70, and only when the press did not start on
    * the pause or sound button.
    */
   protected final void pointerDragged(int x, int y) {
      if(this.screenState == 3 && this.game != null && this.selectedItem != 6 && this.selectedItem != 13 && y > 70) {
         this.game.onPointerDragged(x, y);
      }
   }

   /**
    * Acts on a release. For most buttons it first checks that selectedItem still names the button
    * the press highlighted, so pressing one button and lifting elsewhere does nothing. Most
    * actions are carried out by calling keyReleased with key 5 or the getMinOffset/getMaxOffset
    * key, after which the selection is cleared and the screen repainted.
    */
   protected final void pointerReleased(int x, int y) {
      int absX = Math.abs(x);
      int absY = Math.abs(y);
      if(this.screenState == 1) {
         // Any release on the second logo skips it.
         if(containsPoint(absX, absY, 0, 0, screenWidth, screenHeight)) {
            this.keyReleased(53);
         }
      } else if(this.screenState == 2) {
         // A main-menu row fires only when press and release fall on the same row; key 5 then lets
         // keyReleased open that row's screen.
         if(this.selectedItem == 0 && containsPoint(absX, absY, this.mainMenuX[0] - this.mainMenuButtons[0].getWidth() / 2, this.mainMenuY[0] - this.mainMenuButtons[0].getHeight() / 2, this.mainMenuButtons[0].getWidth(), this.mainMenuButtons[0].getHeight()) || this.selectedItem == 1 && containsPoint(absX, absY, this.mainMenuX[1] - this.mainMenuButtons[1].getWidth() / 2, this.mainMenuY[1] - this.mainMenuButtons[1].getHeight() / 2, this.mainMenuButtons[1].getWidth(), this.mainMenuButtons[1].getHeight()) || this.selectedItem == 2 && containsPoint(absX, absY, this.mainMenuX[2] - this.mainMenuButtons[2].getWidth() / 2, this.mainMenuY[2] - this.mainMenuButtons[2].getHeight() / 2, this.mainMenuButtons[2].getWidth(), this.mainMenuButtons[2].getHeight()) || this.selectedItem == 3 && containsPoint(absX, absY, this.mainMenuX[3] - this.mainMenuButtons[3].getWidth() / 2, this.mainMenuY[3] - this.mainMenuButtons[3].getHeight() / 2, this.mainMenuButtons[3].getWidth(), this.mainMenuButtons[3].getHeight()) || this.selectedItem == 4 && containsPoint(absX, absY, this.mainMenuX[4] - this.mainMenuButtons[4].getWidth() / 2, this.mainMenuY[4] - this.mainMenuButtons[4].getHeight() / 2, this.mainMenuButtons[4].getWidth(), this.mainMenuButtons[4].getHeight()) || this.selectedItem == 5 && containsPoint(absX, absY, this.mainMenuX[5] - this.mainMenuButtons[5].getWidth() / 2, this.mainMenuY[5] - this.mainMenuButtons[5].getHeight() / 2, this.mainMenuButtons[5].getWidth(), this.mainMenuButtons[5].getHeight()) || this.selectedItem == 6 && containsPoint(absX, absY, this.mainMenuX[6] - this.mainMenuButtons[6].getWidth() / 2, this.mainMenuY[6] - this.mainMenuButtons[6].getHeight() / 2, this.mainMenuButtons[6].getWidth(), this.mainMenuButtons[6].getHeight())) {
            this.keyReleased(53);
         }
      } else if(this.screenState == 9) {
         // The difficulty and mode choices were already made in pointerPressed. Key 5 in this
         // state only makes keyReleased clear the selection and repaint, so the play and back
         // tests below no longer match after such a tap.
         if(containsPoint(absX, absY, this.difficultyX[0] - this.easyButtons[0].getWidth() / 2, this.difficultyY[0] - this.easyButtons[0].getHeight() / 2, this.easyButtons[0].getWidth(), this.easyButtons[0].getHeight())) {
            this.keyReleased(53);
         } else if(containsPoint(absX, absY, this.difficultyX[1] - this.easyButtons[1].getWidth() / 2, this.difficultyY[1] - this.easyButtons[1].getHeight() / 2, this.easyButtons[1].getWidth(), this.easyButtons[1].getHeight())) {
            this.keyReleased(53);
         } else if(containsPoint(absX, absY, this.difficultyX[2] - this.easyButtons[2].getWidth() / 2, this.difficultyY[2] - this.easyButtons[2].getHeight() / 2, this.easyButtons[2].getWidth(), this.easyButtons[2].getHeight())) {
            this.keyReleased(53);
         }

         if(containsPoint(absX, absY, this.modeX[0] - this.modeButtons[0].getWidth() / 2, this.modeY[1] - this.modeButtons[0].getHeight() / 2, this.modeButtons[0].getWidth(), this.modeButtons[0].getHeight())) {
            this.keyReleased(53);
         } else if(containsPoint(absX, absY, this.modeX[1] - this.modeButtons[1].getWidth() / 2, this.modeY[1] - this.modeButtons[1].getHeight() / 2, this.modeButtons[1].getWidth(), this.modeButtons[1].getHeight())) {
            this.keyReleased(53);
         }

         // Play sends the getMinOffset key, moving on to plane select. Back sends the getMaxOffset
         // key, returning to the main menu.
         if(this.selectedItem == 11 && containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.keyReleased(GameConstants.getMinOffset());
            return;
         }

         if(this.selectedItem == 10 && containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.keyReleased(GameConstants.getMaxOffset());
            return;
         }
      } else if(this.screenState == 6) {
         // Back sends the getMaxOffset key to return to the difficulty screen. Go sets
         // loadRequested, and the run loop then creates or restarts the game while paint shows
         // LOADING.
         if((this.selectedItem != 0 || !containsPoint(absX, absY, this.planeX[0] - this.planeButtons[0].getWidth() / 2, this.planeY - this.planeButtons[0].getHeight() / 2, this.planeButtons[0].getWidth(), this.planeButtons[0].getHeight())) && (this.selectedItem != 1 || !containsPoint(absX, absY, this.planeX[1] - this.planeButtons[1].getWidth() / 2, this.planeY - this.planeButtons[1].getHeight() / 2, this.planeButtons[1].getWidth(), this.planeButtons[1].getHeight()))) {
            if(this.selectedItem == 10 && containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
               this.keyReleased(GameConstants.getMaxOffset());
               return;
            }

            if(this.selectedItem == 11 && containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
               this.loadRequested = true;
            }
         }
      } else if(this.screenState == 5 || this.screenState == 12 || this.screenState == 7) {
         // Help, high-score and about screens: back sends the getMaxOffset key. The left button
         // sends the getMinOffset key, which turns to help page 2.
         if(this.selectedItem == 10 && containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.keyReleased(GameConstants.getMaxOffset());
            return;
         }

         if(this.selectedItem == 11 && containsPoint(absX, absY, 2, screenHeight - 2 - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
            this.keyReleased(GameConstants.getMinOffset());
            return;
         }
      } else if(this.screenState == 8 || this.screenState == 11 || this.screenState == 13 || this.screenState == 14) {
         // On any prompt, yes sends the getMinOffset key and no the getMaxOffset key. A release
         // off both buttons just clears the highlight.
         if(this.selectedItem == 11 && containsPoint(absX, absY, 30, screenHeight - 50 - this.yesButton.getHeight(), this.yesButton.getWidth(), this.yesButton.getHeight())) {
            this.keyReleased(GameConstants.getMinOffset());
            return;
         }

         if(this.selectedItem == 12 && containsPoint(absX, absY, screenWidth - 30 - this.noButton.getWidth(), screenHeight - 50 - this.noButton.getHeight(), this.noButton.getWidth(), this.noButton.getHeight())) {
            this.keyReleased(GameConstants.getMaxOffset());
            return;
         }

         this.selectedItem = -1;
         this.repaint();
         return;
      } else if(this.screenState == 10) {
         // A pause row fires only when press and release fall on the same row. The return screen
         // is then forced to 10 so screens opened from the pause menu come back to it.
         if(this.selectedItem == 0 && containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[0].getWidth() / 2, this.pauseMenuY[0] - this.pauseMenuButtons[0].getHeight() / 2, this.pauseMenuButtons[0].getWidth(), this.pauseMenuButtons[0].getHeight()) || this.selectedItem == 1 && containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[1].getWidth() / 2, this.pauseMenuY[1] - this.pauseMenuButtons[1].getHeight() / 2, this.pauseMenuButtons[1].getWidth(), this.pauseMenuButtons[1].getHeight()) || this.selectedItem == 2 && containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[2].getWidth() / 2, this.pauseMenuY[2] - this.pauseMenuButtons[2].getHeight() / 2, this.pauseMenuButtons[2].getWidth(), this.pauseMenuButtons[2].getHeight()) || this.selectedItem == 3 && containsPoint(absX, absY, this.menuX - this.pauseMenuButtons[3].getWidth() / 2, this.pauseMenuY[3] - this.pauseMenuButtons[3].getHeight() / 2, this.pauseMenuButtons[3].getWidth(), this.pauseMenuButtons[3].getHeight())) {
            this.keyReleased(53);
         }

         this.setNextState((byte)10);
         this.selectedItem = -1;
         this.repaint();
         return;
      } else {
         if(this.screenState == 3 && this.game != null) {
            switch(this.game.mode) {
            case 0:
               // bought time warp / shield buttons at the left edge
               if(shopItemOwned[2] && containsPoint(absX, absY, 0, this.effectOffsetsY[0], 30, 30)) {
                  this.game.shotSpeed = 6;
                  // timeWarpTimer and shieldTimer count down by frame time only while a game runs
                  // in state 3. Each tap restarts the countdown from 30000, and it can be repeated
                  // as long as the item stays owned.
                  this.timeWarpTimer = 30000;
                  return;
               }

               if(shopItemOwned[3] && containsPoint(absX, absY, 0, this.effectOffsetsY[1], 30, 30)) {
                  this.shieldTimer = 30000;
                  return;
               }

               // The pause and sound buttons send the keys that schedule the delayed pause or
               // sound toggle. Any other release during play goes to GameScreen.onPointerReleased.
               if(this.selectedItem == 13 && containsPoint(absX, absY, 0, 0, this.pauseButton.getWidth(), this.pauseButton.getHeight())) {
                  this.keyReleased(GameConstants.getMinOffset());
               } else if(this.selectedItem == 6 && containsPoint(absX, absY, screenWidth - this.soundButton.getWidth() - 2, 0, this.soundButton.getWidth(), this.soundButton.getHeight() + 3)) {
                  this.keyReleased(GameConstants.getMaxOffset());
               } else if(this.game != null) {
                  this.game.onPointerReleased(absX, absY);
               }

               // A release inside the centred shopTitle area while GameScreen reports paused opens
               // the shop. It resets the shop highlight and phaseTimer, clears the game's paused
               // flag and calls game.setState(3). Leaving the shop calls game.setState(0).
               if(containsPoint(absX, absY, (screenWidth - this.shopTitle.getWidth()) / 2, (screenHeight - this.shopTitle.getHeight()) / 2, this.shopTitle.getWidth(), this.shopTitle.getHeight()) && this.game.paused) {
                  this.selectedShopItem = 0;
                  this.phaseTimer = 0;
                  this.game.paused = false;
                  this.game.setState((byte)3);
               }
               break;
            case 1:
               // Leave game sends the getMinOffset key, opening the prompt. Next sends the
               // getMaxOffset key, moving to the next stage.
               if(this.selectedItem == 14 && containsPoint(absX, absY, 0, screenHeight - this.leaveGameIngame.getHeight() - 5, this.leaveGameIngame.getWidth() + 5, this.leaveGameIngame.getHeight() + 5)) {
                  this.keyReleased(GameConstants.getMinOffset());
                  break;
               }

               if(this.selectedItem == 15 && containsPoint(absX, absY, screenWidth - this.nextButton.getWidth() - 5, screenHeight - this.nextButton.getHeight() - 5, this.nextButton.getWidth() + 5, this.nextButton.getHeight() + 5)) {
                  this.keyReleased(GameConstants.getMaxOffset());
               }
               break;
            case 2:
               if(this.selectedItem == 14 && containsPoint(absX, absY, 0, screenHeight - this.leaveGameIngame.getHeight() - 5, this.leaveGameIngame.getWidth() + 5, this.leaveGameIngame.getHeight() + 5)) {
                  this.keyReleased(GameConstants.getMinOffset());
                  break;
               }

               if(this.selectedItem == 15 && containsPoint(absX, absY, screenWidth - this.nextButton.getWidth() - 5, screenHeight - this.nextButton.getHeight() - 5, this.nextButton.getWidth() + 5, this.nextButton.getHeight() + 5)) {
                  this.keyReleased(GameConstants.getMaxOffset());
               }
               break;
            case 3:
               // Buy sends the getMinOffset key, which tries to buy selectedShopItem. Back sends
               // the getMaxOffset key, which closes the shop.
               if(this.selectedItem == 11 && containsPoint(absX, absY, 2, screenHeight - 2 - this.buyButton.getHeight(), this.buyButton.getWidth(), this.buyButton.getHeight())) {
                  this.keyReleased(GameConstants.getMinOffset());
                  break;
               }

               if(this.selectedItem == 10 && containsPoint(absX, absY, screenWidth - this.backButton.getWidth(), screenHeight - this.backButton.getHeight(), this.backButton.getWidth(), this.backButton.getHeight())) {
                  this.keyReleased(GameConstants.getMaxOffset());
               }
               break;
            default:
               break;
            }
         }

         this.selectedItem = -1;
         this.repaint();
         return;
      }

      this.selectedItem = -1;
      this.repaint();
   }

   /**
    * Writes the hero's getPoints value to the record for the current difficulty when it beats the
    * cached high score, then reloads the cache. For example, at difficulty 1 with 1200 points
    * against a cached 900, record 2 becomes "1200". Difficulties outside 0..2 write nothing but
    * still reload.
    */
   private void submitScore() {
      switch(this.selectedDifficulty) {
      case 0:
         if(this.game.heroSprite.getPoints() > this.easyHighscore) {
            this.writeRecord("Air_Attack_Settings1", (new StringBuffer()).append("").append(this.game.heroSprite.getPoints()).toString(), 1);
         }
         break;
      case 1:
         if(this.game.heroSprite.getPoints() > this.mediumHighscore) {
            this.writeRecord("Air_Attack_Settings1", (new StringBuffer()).append("").append(this.game.heroSprite.getPoints()).toString(), 2);
         }
         break;
      case 2:
         if(this.game.heroSprite.getPoints() > this.difficultHighscore) {
            this.writeRecord("Air_Attack_Settings1", (new StringBuffer()).append("").append(this.game.heroSprite.getPoints()).toString(), 3);
         }
         break;
      default:
         break;
      }

      // Reloading keeps the cached values in step with the store, so the next comparison uses the
      // score just written.
      this.loadHighscores();

      try {
         Thread.sleep(100L);
      } catch (Exception e) {
      }
   }

   /**
    * Left and right edges count as inside, top and bottom edges do not. With left 2, width 10, top
    * 5 and height 10, x 2..12 and y 6..14 are accepted.
    */
   private static boolean containsPoint(int px, int py, int left, int top, int width, int height) {
      boolean inside = false;
      if(px >= left && px <= left + width && py > top && py < top + height) {
         inside = true;
      }

      return inside;
   }

   /**
    * Prefixes /image/ and appends .png to the name before loading it from the JAR. Any failure is
    * printed and yields null, which the draw helpers skip.
    */
   public static Image loadImage(String name) {
      Image image;
      try {
         name = (new StringBuffer()).append("/image/").append(name).append(".png").toString();
         image = Image.createImage(name);
      } catch (Exception e) {
         image = null;
         System.out.println((new StringBuffer()).append("Exception in creating Image ").append(name).toString());
         System.out.println((new StringBuffer()).append("Exception is ").append(e.toString()).toString());
      }

      return image;
   }

   /**
    * Every screen change goes through here, so a repaint is requested with it.
    */
   private void setScreenState(byte state) {
      this.screenState = state;
      this.repaint();
   }

   /**
    * Records the screen that back or no should return to, and requests a repaint.
    */
   private void setNextState(byte state) {
      this.nextScreenState = state;
      this.repaint();
   }

   /**
    * Reads all records and parses indices 0, 1 and 2 as the easy, medium and difficult high
    * scores. A null entry leaves the cached value as it was.
    */
   private void loadHighscores() {
      this.saveStore.openStore("Air_Attack_Settings1");
      String[] records = this.saveStore.readAllRecords();
      this.saveStore.closeStore();
      if(records[0] != null) {
         this.easyHighscore = Integer.parseInt(records[0]);
      }

      if(records[1] != null) {
         this.mediumHighscore = Integer.parseInt(records[1]);
      }

      if(records[2] != null) {
         this.difficultHighscore = Integer.parseInt(records[2]);
      }
   }

   /**
    * Overwrites record recordId only when the store already holds records, so it relies on the
    * constructor having created them. It yields the thread after closing the store.
    */
   private void writeRecord(String storeName, String value, int recordId) {
      this.saveStore.openStore(storeName);
      if(this.saveStore.hasRecords()) {
         this.saveStore.setRecord(recordId, value);
      }

      this.saveStore.closeStore();
      Thread.yield();
   }

   /**
    * Undoes hideNotify when the canvas comes back. If play was hidden during mode 0 or 3,
    * hideNotify already moved it to the pause menu, so the menu track resumes. The in-game track
    * is chosen only when still in state 3 with mode 0 or 3.
    */
   public final void showNotify() {
      if(this.paused) {
         if(this.screenState == 3) {
            if(this.game != null && (this.game.mode == 0 || this.game.mode == 3)) {
               SoundManager.getInstance().playIngameMusic();
            } else {
               SoundManager.getInstance().playMenuMusic();
            }
         } else {
            SoundManager.getInstance().playMenuMusic();
         }

         this.paused = false;
      }
   }

   /**
    * Called when the canvas is hidden. It pauses the run loop and stops both tracks, except on the
    * first logo, where the loop has not yet started the menu track.
    */
   public final void hideNotify() {
      if(!this.paused) {
         this.paused = true;
         if(this.screenState != 0) {
            SoundManager.getInstance().stopMenuMusic();
            SoundManager.getInstance().stopIngameMusic();
         }

         // Hiding during active play or the shop drops into the pause menu, so play does not
         // resume on its own when the canvas is shown again.
         if(this.screenState == 3 && this.game != null && (this.game.mode == 0 || this.game.mode == 3)) {
            this.setScreenState((byte)10);
         }
      }
   }
}
