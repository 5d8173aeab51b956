/**
 * Declares an empty public class with no declared members of its own.
 */
public class Help {
}
