package unnamed;

/**
 * Created by GameCanvas when it loads its resources; it holds nothing.
 */
final class ResourceLoader {
}
