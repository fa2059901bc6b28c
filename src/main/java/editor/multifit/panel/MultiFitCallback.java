package editor.multifit.panel;

/**
 * The multi-fit host's answers to background choices made in the panels.
 */
public interface MultiFitCallback {

    void onWhiteSelected();

    void onBlackSelected();

    /**
     * A gradient was kept with Done.
     */
    void onGradientClosed();

    /**
     * A colour was kept with Done.
     */
    void onPickerClosed();

    /**
     * A texture from the shop row was kept with Done.
     */
    void onShopClosed();

    /**
     * A picture of the group at groupIndex was kept with Done.
     */
    void onGroupClosed(int groupIndex);

    void onImageBgSelected();
}
