package com.galleza.common.appupdate.proxy;

import com.galleza.common.appupdate.entity.PromptEntity;
import com.galleza.common.appupdate.entity.UpdateEntity;

/** Shows the prompt for a found update. */
public interface UpdatePrompter {
    void showPrompt(UpdateEntity updateEntity, UpdateProxy updateProxy, PromptEntity promptEntity);
}
