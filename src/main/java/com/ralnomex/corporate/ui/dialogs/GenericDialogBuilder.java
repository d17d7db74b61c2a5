/*
 * Fluent builder that stores the chosen Destination under the fragmentToOpen key and returns a
 * GenericDialogFragment carrying those arguments, which its readArguments reads back into
 * screenType.
 */
package com.ralnomex.corporate.ui.dialogs;

import org.androidannotations.api.builder.FragmentBuilder;

public class GenericDialogBuilder extends FragmentBuilder<GenericDialogBuilder, BaseDialogFragment> {
    @Override
    public BaseDialogFragment build() {
        GenericDialogFragment fragment = new GenericDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public GenericDialogBuilder setScreen(Destination value) {
        args.putSerializable("fragmentToOpen", value);

        return this;
    }
}
