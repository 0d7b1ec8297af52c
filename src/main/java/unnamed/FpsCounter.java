package unnamed;

/**
 * Počitadlo snímků za vteřinu, se kterým se pracuje při regulování
 * změny pozice objektu. 
 *
 */
public final class FpsCounter {
	private int elapsed = 0;
	private long currentTime = System.currentTimeMillis();
    private long previousTime = 0;
    private int frameCount = 0;
    private int oneSecond = 0;
	
    /**
     * Aktualizuje počitatelskou hodnotu na další snímek.
     */
    public final void update() {
        previousTime = currentTime;
        // vrátí systémový čas v milisekundách
        currentTime = System.currentTimeMillis();
        elapsed = (int) (currentTime - previousTime);
        // oneSecond collects milliseconds; when it passes 1000, the extra carries over, e.g. 1030
        // leaves 30.
        oneSecond += elapsed;
        frameCount++;
        if (oneSecond >= 1000) {
            oneSecond -= 1000;
            // frameCount is reset each second but never read outside this method.
            frameCount = 0;
        }
    }
    
    /**
     * Vrátí čas v milisekundách uplynulý od předchozího snímku.
     * @return			uplynulý čas v milisekundách
     */
    public final int getElapsed() {
    	return elapsed;
    }
}
