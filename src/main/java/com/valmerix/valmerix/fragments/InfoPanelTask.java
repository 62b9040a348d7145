package com.valmerix.valmerix.fragments;

/**
 * Defers InfoPanel.showPanel so it runs later with the owner, text, title and key captured here.
 */
final class InfoPanelTask implements Runnable
{
    private final InfoPanel owner;
    private final String text;
    private final String title;
    private final String key;

    public static Runnable create(InfoPanel owner, String text, String title, String key)
    {
        return new InfoPanelTask(owner, text, title, key);
    }

    private InfoPanelTask(InfoPanel owner, String text, String title, String key)
    {
        this.owner = owner;
        this.text = text;
        this.title = title;
        this.key = key;
    }

    @Override
    public final void run()
    {
        InfoPanel.showPanel(owner, text, title, key);
    }
}
