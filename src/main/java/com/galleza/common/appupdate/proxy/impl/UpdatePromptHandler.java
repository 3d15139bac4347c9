/*
 * Update prompter whose showPrompt() ignores its update, proxy and prompt arguments, so asking it
 * to prompt produces no UI.
 */
package com.galleza.common.appupdate.proxy.impl;

import androidx.fragment.app.FragmentManager;

import com.galleza.common.appupdate.proxy.UpdatePrompter;
import com.galleza.common.appupdate.proxy.UpdateProxy;
import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

public class UpdatePromptHandler implements UpdatePrompter {
    private FragmentManager fragmentManager;

    public UpdatePromptHandler() {
    }

    /**
     * The manager is only stored here, and the no-argument constructor leaves it null.
     */
    public UpdatePromptHandler(FragmentManager manager) {
        this.fragmentManager = manager;
    }

    @Override
    public void showPrompt(UpdateEntity updateEntity, UpdateProxy updateProxy, PromptEntity promptEntity) {
        // Shows nothing.
    }
}
