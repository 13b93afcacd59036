// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), which no
// registry serves. It hands out references into the in-memory tree kept by DatabaseReference.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
