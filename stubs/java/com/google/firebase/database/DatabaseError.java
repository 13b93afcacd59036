// Stand-in for Firebase Realtime Database's error (com.google.firebase.database.DatabaseError), which
// no registry serves. The in-memory database never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
