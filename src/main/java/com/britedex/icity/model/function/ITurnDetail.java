/*
 * One callback per content type; each trailing number is the type code that TurnHelper switches on
 * to pick it.
 */
package com.britedex.icity.model.function;

public interface ITurnDetail {

    void onSystem();//0

    void onNews();//1

    void onActivity();//6

    void onApps();//7

    void onTheme();//9

    void onExternalLink();//10


}
