/*
 * Builds a help screen of fixed picture pages that are shown one at a time in a clipped,
 * non-looping page roller, with a page indicator below it. The static xy table drives everything:
 * its outer length sets how many pages exist, and each row sets how many atlas regions that page
 * loads and where it draws them. Page i draws region j of "help_page_i" at xy[i][j], offset by the
 * page's own position in the roller.
 */
package com.sellelia.jewels.scenes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sellelia.jewels.assets.Assets;
import com.sellelia.jewels.assets.Backgrounds;
import com.sellelia.jewels.scenes.ui.PageIndicator;
import com.sellelia.jewels.scenes.ui.PageRoller;

public class HelpStage extends AbstractFrameStage{

    /**
     * Offsets indexed as xy[page][region] = {x, y}, relative to the page actor. There are four
     * pages, and the last has a single region.
     */
    private static int[][][] xy = {
            {{37  , 312},
             {44  , 132}},

            {{20  , 346},
             {10  , 40}},

            {{15  , 334},
             {25  , 92}},

            {{6   , 117}},
    };

    private PageRoller roller;
    private PageIndicator indicator;

    public HelpStage() {

        setBackgroundImage(Backgrounds.Help);

        /** 3. page roller */
        roller = new PageRoller(contentWidth,contentHeight);
        roller.setClip(true);
        roller.setLoop(false);
        // One HelpPage per xy row, so a new page needs both a new row here and matching atlas
        // regions.
        for (int i = 0; i < xy.length; i++) roller.addPage(new HelpPage(i));
        addContent(roller);

        /** 4. page indicator */
        indicator = new PageIndicator(roller);
        indicator.setPosition(195,16);
        addContent(indicator);
    }

    @Override
    protected String getName() {
        return "help";
    }

    /**
     * Forwards straight to the roller; the page index is not range-checked here.
     */
    public void setPage(int page){
        roller.setCurrent(page);
    }

    private static class HelpPage extends Actor{

        private final int page;
        private final TextureRegion[] regions;

        public HelpPage(int page) {
            this.page = page;
            regions = new TextureRegion[xy[page].length];
            TextureAtlas atlas = Assets.help();
            String name = "help_page_"+page;
            // Loads indexed regions 0..n-1 that share one name, so the atlas must hold one indexed
            // region per xy entry of this page.
            for (int i = 0; i < regions.length; i++) regions[i] = atlas.findRegion(name,i);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            float x = getX();
            float y = getY();
            for (int i = 0; i < regions.length; i++) {
                // For example, page 0 region 1 is drawn at (44 + x, 132 + y).
                batch.draw(regions[i],xy[page][i][0]+x,xy[page][i][1]+y);
            }
        }
    }
}
