/*
 * Holds the reward for a rewarded video, set only through the constructor.
 */
package innovation.backspace.funbucks.data.model;

public class RewardVideo {

    public int reward;

    public RewardVideo(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }

}
