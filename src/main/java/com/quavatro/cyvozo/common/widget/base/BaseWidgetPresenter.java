package com.quavatro.cyvozo.common.widget.base;

/** Base of the presenters that a widget (a view of a page) keeps; each subclass holds its own lifecycle hooks. */
public abstract class BaseWidgetPresenter {
}
