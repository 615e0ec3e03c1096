package eu.quavaza;

/**
 * Constants of the project that the views see (ConstantsLoader puts the public static final fields
 * of this class into every view model, under "QuavazaConstants"); none is read yet.
 */
public final class QuavazaConstants {

	private QuavazaConstants() {
	}
}
