package ws.mellevia.weibomanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of user_timeline/ids.json: one page of the user's status IDs and the count of all of them.
 */
public class UserTimeLineIdsBean implements Serializable {

    private List<String> statuses;
    private int total_number;

    public List<String> getStatuses() {
        return statuses;
    }

    public int getTotal_number() {
        return total_number;
    }
}
