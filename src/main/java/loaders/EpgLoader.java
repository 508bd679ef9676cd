/*
 * Reads a saved guide file with Gson as a map from channel id to programmes, gives each programme
 * an absolute end time, and only then swaps the new map into the static guide.
 */
package loaders;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The programme guide, kept by channel id. */
public class EpgLoader {
    public static final String TAG = "EpgLoader";
    public static Map<Integer, List<Programme>> guide = new HashMap<>();

    /** Reads the saved guide; its times of day fall on today, or as many days off as the programme's day says. */
    public void parse(File file) throws IOException {
        Map<Integer, List<Programme>> read;
        // The reader closes even when Gson throws.
        try (Reader reader = new FileReader(file)) {
            read = new Gson().fromJson(reader, new TypeToken<Map<Integer, List<Programme>>>() {}.getType());
        }
        for (List<Programme> list : read.values()) {
            for (Programme programme : list) {
                // Device time zone: day shifts the date from today, then end's hours and minutes
                // replace the time. Example: day 1 and end "21:30" give tomorrow at 21:30:00.000.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_MONTH, programme.day);
                // end must be "HH:mm"; no colon or non-numbers throw, and the old guide stays.
                String[] time = programme.end.split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                programme.endTime = calendar.getTimeInMillis();
            }
        }
        // Assigned only after every end time is set, so readers see a whole guide or the previous
        // one.
        guide = read;
    }

    /** A programme: times of day, and for a past one the address to watch it again. */
    public static class Programme {
        public int day;
        public String start;
        public String end;
        public String title;
        public String catchup;
        /**
         * transient, so Gson skips it; parse sets it.
         */
        public transient long endTime;

        /**
         * True once the end time has passed; start plays no part.
         */
        public boolean past() {
            return endTime < System.currentTimeMillis();
        }
    }
}
