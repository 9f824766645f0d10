package acme;

/**
 * Constants of the client's images (types, states, sizes and formats), implemented by ImageLoader (none of its
 * constants is read).
 */
public interface ImageTypes {
}
