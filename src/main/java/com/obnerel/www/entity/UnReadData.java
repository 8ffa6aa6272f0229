package com.obnerel.www.entity;

/**
 * The "data" part of UnReadDTO, the answer of the unread-messages request. No caller reads
 * anything from it yet, so it declares no fields; Gson skips whatever keys the server sends.
 */
public class UnReadData {
}
