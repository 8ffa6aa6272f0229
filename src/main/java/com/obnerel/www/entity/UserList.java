/*
 * Response built on BaseMsg that adds a list of User objects, which Gson reads from the _list key
 * named by the field.
 */
package com.obnerel.www.entity;

import java.util.List;

public class UserList extends BaseMsg {

    private List<User> _list;

    public List<User> getList() {
        return _list;
    }

    public void setList(List<User> list) {
        _list = list;
    }
}
