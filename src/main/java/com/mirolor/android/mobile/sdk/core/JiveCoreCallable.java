package com.mirolor.android.mobile.sdk.core;

import java.util.concurrent.Callable;

/**
 * One exchange with the community server: a request and the parsing of its answer. Its toString
 * names the request, for logs.
 */
public interface JiveCoreCallable<T> extends Callable<T> {
}
