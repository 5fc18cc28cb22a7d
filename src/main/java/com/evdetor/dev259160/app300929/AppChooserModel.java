package com.evdetor.dev259160.app300929;

/**
 * The model of an app chooser, whose sorter ranks the apps by the share history.
 */
final class AppChooserModel {
    final AppSorter sorter = new ScoredAppSorter(this);
}
