/*
 * Packages a registration for TermsOfServiceFragment. create captures the fragment and three
 * strings, and run calls registerAndLogin with them, so the call can be posted or scheduled on
 * another thread.
 */
package com.valmerix.valmerix.fragments;

/**
 * Defers TermsOfServiceFragment.registerAndLogin so it runs later with the owner, username, mail and password captured here.
 */
final class RegisterTask implements Runnable
{
    private final TermsOfServiceFragment owner;
    private final String username;
    private final String mail;
    private final String password;

    public static Runnable create(TermsOfServiceFragment owner, String username, String mail, String password)
    {
        return new RegisterTask(owner, username, mail, password);
    }

    private RegisterTask(TermsOfServiceFragment owner, String username, String mail, String password)
    {
        this.owner = owner;
        this.username = username;
        this.mail = mail;
        this.password = password;
    }

    @Override
    public final void run()
    {
        // The order is username, mail, password, the same as in create.
        owner.registerAndLogin(username, mail, password);
    }
}
