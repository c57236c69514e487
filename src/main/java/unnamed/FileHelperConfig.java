package unnamed;

/** Whether the file helper chat is shown; chat manage can hide it. */
public final class FileHelperConfig {

  public static boolean visible = true;
}
