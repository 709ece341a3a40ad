/*
 * Describes one game entry with an id, a display name and an int icon value, each readable and
 * replaceable through a getter and a setter.
 */
package innovation.backspace.funbucks.data.model;

public class Game {

    public int gameIcon;
    public String gameName;
    public int gameId;

    /**
     * Arguments come as id, name, icon, unlike the field order; both ints fit either slot without
     * a compile error.
     */
    public Game(int gameId, String gameName, int gameIcon) {
        this.gameIcon = gameIcon;
        this.gameName = gameName;
        this.gameId = gameId;
    }

    public int getGameIcon() {
        return gameIcon;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameIcon(int gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
