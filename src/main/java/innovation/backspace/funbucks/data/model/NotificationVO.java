/*
 * Plain holder for the five strings of one notification, filled through its setters; the fields
 * are also public and can be read directly.
 */
package innovation.backspace.funbucks.data.model;

public class NotificationVO {
    public String title;
    public String message;
    public String iconUrl;
    public String action;
    public String actionDestination;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionDestination(String actionDestination) {
        this.actionDestination = actionDestination;
    }
}
