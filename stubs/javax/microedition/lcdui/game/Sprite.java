package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the host's Sprite (MicroEmulator 2.0.4), which looks for a frame of a one-row
 * sheet below the image in pixel-level collisions and throws. Written from the MIDP 2.0 Sprite
 * contract with only the members this game calls; no transform and no collision rectangle. The
 * build compiles it with the game, so it comes before the host's class on the classpath.
 */
public class Sprite extends Layer {
	private Image image;
	private int frameWidth;
	private int frameHeight;
	private int rawFrameCount;
	private int[] sequence;
	private int frame;
	private int refX;
	private int refY;

	public Sprite(Image image) {
		this(image, image.getWidth(), image.getHeight());
	}

	public Sprite(Image image, int frameWidth, int frameHeight) {
		super(0, 0, frameWidth, frameHeight, true);
		setImage(image, frameWidth, frameHeight);
	}

	/**
	 * Frames are cut in rows, left to right; a sheet must hold a whole number of frames. The
	 * sequence and the current frame stay while the new sheet has as many frames as the old.
	 */
	public void setImage(Image image, int frameWidth, int frameHeight) {
		if (frameWidth < 1 || frameHeight < 1 || image.getWidth() % frameWidth != 0 || image.getHeight() % frameHeight != 0) {
			throw new IllegalArgumentException();
		}
		int count = (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		setSize(frameWidth, frameHeight);
		boolean keep = sequence != null && count >= rawFrameCount;
		rawFrameCount = count;
		if (!keep) {
			setFrameSequence(null);
		}
	}

	public void defineReferencePixel(int x, int y) {
		refX = x;
		refY = y;
	}

	public void setRefPixelPosition(int x, int y) {
		setPosition(x - refX, y - refY);
	}

	public int getRefPixelX() {
		return getX() + refX;
	}

	public int getRefPixelY() {
		return getY() + refY;
	}

	public void setFrame(int sequenceIndex) {
		if (sequenceIndex < 0 || sequenceIndex >= sequence.length) {
			throw new IndexOutOfBoundsException();
		}
		frame = sequenceIndex;
	}

	public final int getFrame() {
		return frame;
	}

	public void nextFrame() {
		frame = (frame + 1) % sequence.length;
	}

	public void prevFrame() {
		frame = (frame + sequence.length - 1) % sequence.length;
	}

	/**
	 * null restores the default sequence 0..n-1; the current frame goes back to the first entry.
	 */
	public void setFrameSequence(int[] sequence) {
		int[] next;
		if (sequence == null) {
			next = new int[rawFrameCount];
			for (int i = 0; i < next.length; i++) {
				next[i] = i;
			}
		} else {
			if (sequence.length < 1) {
				throw new IllegalArgumentException();
			}
			next = new int[sequence.length];
			for (int i = 0; i < next.length; i++) {
				if (sequence[i] < 0 || sequence[i] >= rawFrameCount) {
					throw new ArrayIndexOutOfBoundsException();
				}
				next[i] = sequence[i];
			}
		}
		this.sequence = next;
		frame = 0;
	}

	public int getFrameSequenceLength() {
		return sequence.length;
	}

	public final void paint(Graphics g) {
		// Here a hidden sprite ignores g, even a null one; MIDP's Sprite.paint throws
		// NullPointerException for a null g.
		if (isVisible()) {
			g.drawRegion(image, frameX(), frameY(), frameWidth, frameHeight, 0, getX(), getY(), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Both sprites visible and their frames overlapping; with pixelLevel, some pixel of the
	 * overlap is not fully transparent in both current frames.
	 */
	public final boolean collidesWith(Sprite s, boolean pixelLevel) {
		if (!isVisible() || !s.isVisible()) {
			return false;
		}
		int left = Math.max(getX(), s.getX());
		int top = Math.max(getY(), s.getY());
		int right = Math.min(getX() + getWidth(), s.getX() + s.getWidth());
		int bottom = Math.min(getY() + getHeight(), s.getY() + s.getHeight());
		if (left >= right || top >= bottom) {
			return false;
		}
		if (!pixelLevel) {
			return true;
		}
		int w = right - left;
		int h = bottom - top;
		int[] mine = pixels(left, top, w, h);
		int[] theirs = s.pixels(left, top, w, h);
		for (int i = 0; i < mine.length; i++) {
			if ((mine[i] >>> 24) != 0 && (theirs[i] >>> 24) != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ARGB pixels of the current frame under a screen rectangle that lies inside this sprite.
	 */
	private int[] pixels(int x, int y, int w, int h) {
		int[] argb = new int[w * h];
		image.getRGB(argb, 0, w, frameX() + x - getX(), frameY() + y - getY(), w, h);
		return argb;
	}

	private int frameX() {
		return (sequence[frame] % (image.getWidth() / frameWidth)) * frameWidth;
	}

	private int frameY() {
		return (sequence[frame] / (image.getWidth() / frameWidth)) * frameHeight;
	}
}
