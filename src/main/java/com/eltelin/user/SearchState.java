package com.eltelin.user;

/**
 * The UI state of the search screen, toggled by SearchThread and SearchHandler.
 */
enum SearchState {
	ACTIVITY_SEARCH_READY,
	/** The search in progress */
	ACTIVITY_SEARCH_ING;
}
