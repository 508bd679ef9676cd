package loaders;

/** The programme guide. */
public class EpgLoader {
    public static final String TAG = "EpgLoader";
}
