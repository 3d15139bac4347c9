package com.galleza.common.appupdate.proxy;

/** The update run that a prompt answers to. */
public interface UpdateProxy {
}
