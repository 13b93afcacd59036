package com.aldenia.app.repositories;

/**
 * The credentials the sign-in request posts: the username (email) and password typed at login.
 */
public class UserRepository {
    String username, password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
