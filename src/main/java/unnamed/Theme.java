package unnamed;

/** Image source handed to ItemAttributes.setImage (implemented by SearchFlow). */
public interface Theme {
}
