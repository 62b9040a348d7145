package com.valmerix.valmerix.fragments;

/**
 * Defers TermsOfServiceFragment.registerAndLogin so it runs later with the owner, text, title and key captured here.
 */
final class InfoPanelTask implements Runnable
{
    private final TermsOfServiceFragment owner;
    private final String text;
    private final String title;
    private final String key;

    public static Runnable create(TermsOfServiceFragment owner, String text, String title, String key)
    {
        return new InfoPanelTask(owner, text, title, key);
    }

    private InfoPanelTask(TermsOfServiceFragment owner, String text, String title, String key)
    {
        this.owner = owner;
        this.text = text;
        this.title = title;
        this.key = key;
    }

    @Override
    public final void run()
    {
        owner.registerAndLogin(text, title, key);
    }
}
