package hope.kola.contract.verifier.context;

import java.util.List;

class Helper {
    // step counts back from the most recent entry (0 = last element)
    public static <T> T get(final List list, final int step) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int len = list.size();
        // With five entries, step 0 gives index 4, step 4 gives index 0, and step 5 or a negative
        // step falls outside and yields null.
        int idx = len - step - 1;
        if (idx >= 0 && idx < len) {
            return (T) list.get(idx);
        }
        return null;
    }
}
