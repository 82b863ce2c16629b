/*
 * Shows the Time-mode leaderboard as eight rows. The rows are redrawn every frame from the records
 * in the game state, using digit glyphs. Each row shows its rank, and when that record slot is
 * filled, also the record's date and score.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StringBuilder;
import com.sellelia.jewels.Jewels;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.assets.Numbers;
import com.sellelia.jewels.rules.Rules;
import com.sellelia.jewels.states.JewelsState;
import com.sellelia.jewels.utils.IntDate;
import com.sellelia.jewels.utils.StringUtils;

public class LeaderboardStage extends AbstractFrameStage {


    public LeaderboardStage() {

        setBackgroundImage(Backgrounds.Leaderboard);

        /** leaderboard */
        addContent(new LeaderboardPage(Rules.Mode.Time));
    }

    @Override
    protected String getName() {
        return "leaderboard";
    }

    private static class LeaderboardPage extends Actor{

        private final Rules.Mode mode;
        private final StringBuilder textBuffer;

        public LeaderboardPage(Rules.Mode mode) {
            this.mode = mode;
            this.textBuffer = new StringBuilder(10);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            JewelsState.Record[] leaderboard = Jewels.state.getLeaderboard(mode);
            // Always draws eight rows, so the leaderboard array must have at least eight entries.
            // A null slot shows only its rank number.
            for (int i = 0; i < 8; i++) {
                float x = getX();
                // Rows step down 50 units from the top of the content area: row 0 sits at
                // contentHeight - 65 above the page, and row 1 at contentHeight - 115.
                float y = getY() + contentHeight - 15 - (i+1)*50;
                Numbers.draw(batch,StringUtils.toString(i + 1),x+32,y+7,36, Numbers.Align.Center);
                if(leaderboard[i] != null){
                    Numbers.draw(batch,dateString(leaderboard[i].date),85+x,14+y,22);
                    Numbers.draw(batch,StringUtils.toString(leaderboard[i].score),373+x,14+y,22, Numbers.Align.Right);
                }
            }
        }

        /**
         * Formats the date as month/day/year. The month from IntDate is shifted by one, so a
         * stored month of 0 prints as 1. The shared buffer is cleared and refilled, so the
         * returned text is only valid until the next call, which is why each result is drawn at
         * once.
         */
        private CharSequence dateString(int date){
            int y = IntDate.year(date);
            int m = IntDate.month(date)+1;
            int d = IntDate.day(date);
            StringBuilder textBuffer = this.textBuffer;
            textBuffer.setLength(0);
            textBuffer.append(StringUtils.toString(m)).append('/').append(StringUtils.toString(d)).append('/').append(StringUtils.toString(y));
            return textBuffer;
        }
    }
}
