/*
 * Event with no fields, so its type alone is the whole message.
 */
package com.obnerel.www.event;

import com.galvafen.library.core.event.Event;

public class BackFromBgEvent implements Event {
}
