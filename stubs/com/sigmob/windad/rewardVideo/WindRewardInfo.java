// Stand-in for the Sigmob ad SDK: the reward granted at the end of a reward video (the project
// reads nothing from it).
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
}
