package com.galvafen.library.core.event;

/**
 * 通过 EventHub 发送的事件的公共父接口
 */
public interface Event {
}
