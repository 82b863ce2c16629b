package com.sellelia.jewels.assets;

/**
 * Objects registered through Assets.registerUsage get disposeAssets() called before the
 * AssetManager itself is disposed.
 */
public interface AssetUsage {

    /**
     * Dispose the assets used in this object
     */
    public void disposeAssets();
}
