package com.galleza.common.appupdate.entity;

/** A found update. */
public class UpdateEntity {
}
