// Stand-in for Firebase Storage's reference (com.google.firebase.storage.StorageReference), which no
// registry serves. Only used as a field type so far.
package com.google.firebase.storage;

public class StorageReference {
}
