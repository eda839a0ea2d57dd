// Stand-in for the QuickBlox SDK (not the real library): a QuickBlox user.
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.Serializable;

/**
 * Keeps only the user's id, login, password, full name and tags, unlike the SDK's QBUser, which
 * also holds email and phone.
 */
public class QBUser implements Serializable {
    private Integer id;
    private String login;
    private String password;
    private String fullName;
    private StringifyArrayList<String> tags = new StringifyArrayList<>();

    public QBUser() {
    }

    public QBUser(Integer id) {
        this.id = id;
    }

    public Integer getId() { return id; }
    public void setId(Integer id) { this.id = id; }
    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public StringifyArrayList<String> getTags() { return tags; }
    public void setTags(StringifyArrayList<String> tags) { this.tags = tags; }
}
