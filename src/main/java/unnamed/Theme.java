package unnamed;

/** Image source handed to EntryField.setImage (implemented by SearchFlow). */
public interface Theme {
}
