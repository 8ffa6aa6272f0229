/**
 * Declares only a private TAG constant set to this class's fully qualified name.
 */
public class TestMemory {
    private final static String TAG = TestMemory.class.getName();
}
