/*
 * Holds a list of LoginResponseDto users together with a last flag. The list reference is stored
 * as given, not copied, so later changes to the caller's list show through getUsers.
 */
package com.aldenia.app.utils.dtos;

import java.util.List;

public class LoginResponseArrayDto {

    private List<LoginResponseDto> users;
    /**
     * Defaults to false when built with the no-argument constructor.
     */
    private boolean last;

    public LoginResponseArrayDto() {
    }

    public LoginResponseArrayDto(List<LoginResponseDto> users, boolean last) {
        this.users = users;
        this.last = last;
    }

    public List<LoginResponseDto> getUsers() {
        return users;
    }

    public void setUsers(List<LoginResponseDto> users) {
        this.users = users;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
