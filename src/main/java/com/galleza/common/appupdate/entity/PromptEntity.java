package com.galleza.common.appupdate.entity;

/** How an update prompt looks. */
public class PromptEntity {
}
