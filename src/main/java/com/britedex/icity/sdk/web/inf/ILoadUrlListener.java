/*
 * Callbacks for loading a URL, running a script, or reloading the page.
 */
package com.britedex.icity.sdk.web.inf;

public interface ILoadUrlListener {

    void loadWebUrl(String url);

    void loadJavaScript(String script);

    void reload();

}
