package free.android.process.player;

parcelable Music;
