/*
 * Declares one abstract contract for every operation a messenger client can call: sign-in and
 * sessions, chats, members and folders, messages of each media kind, files, avatars, calls,
 * stickers, stories, contacts, admin tools, a device mesh and app updates. Chat, user, message and
 * story ids are Long values, while file, avatar, session and invite identifiers are Strings. Two
 * caller-side types plug in here: UpdateListener through setListener, and MeshTransport through
 * meshAttachTransport, whose sendBytes gives the mesh methods a way to push bytes out. Many
 * results are nullable or unsigned, so callers must handle null and convert unsigned values
 * explicitly.
 */
package uniffi.messenger

/**
 * Every member is abstract, so an implementation or test double must supply all of them, even when
 * a caller uses only a few.
 */
interface MessengerApiInterface {

     /**
      * An emoji is named here by the pair emojiId and emojiType, the same pair that
      * removeFavoriteEmoji, sendReaction, storiesReact and getReactionsList take.
      */
     fun `addFavoriteEmoji`(`emojiId`: kotlin.String, `emojiType`: kotlin.String)

     fun `adminAddAdmin`(`userId`: kotlin.Long)

     /**
      * Paging here uses a nullable beforeId plus a limit, unlike the limit and offset pairs that
      * getChatMedia and searchMessages take.
      */
     fun `adminAuditLog`(`beforeId`: kotlin.Long?, `limit`: kotlin.Long): List<AdminAuditEntryInfo>

     fun `adminBanUser`(`userId`: kotlin.Long)

     /**
      * mode is a free-form String, as in authDeleteAccount, so this signature does not fix its
      * accepted values.
      */
     fun `adminDeleteUser`(`userId`: kotlin.Long, `mode`: kotlin.String)

     fun `adminGetStats`(): AdminStatsInfo

     fun `adminListAdmins`(): List<AdminAdminInfo>

     fun `adminListLogOwners`(): List<AdminLogOwnerInfo>

     fun `adminListServices`(`forceRefresh`: kotlin.Boolean): List<AdminServiceInfo>

     fun `adminListUserInstalls`(`userId`: kotlin.Long): List<AdminUserInstallInfo>

     fun `adminListUsers`(): List<AdminUserInfo>

     fun `adminRemoveAdmin`(`userId`: kotlin.Long)

     /**
      * Pages by a nullable beforeTs value instead of an id; installId is a String here, while
      * userId is a Long.
      */
     fun `adminTailLog`(`installId`: kotlin.String, `userId`: kotlin.Long, `beforeTs`: kotlin.Long?, `limit`: kotlin.Long): List<AdminLogEntryInfo>

     fun `adminUnbanUser`(`userId`: kotlin.Long)

     fun `authDeleteAccount`(`mode`: kotlin.String)

     /**
      * authSendCode and authVerifyCode both return AuthResult; because verification also needs a
      * phoneCodeHash string, the caller must have that value before making the second call.
      */
     fun `authSendCode`(`phone`: kotlin.String, `skipInstances`: List<kotlin.String>): AuthResult

     /**
      * The four nullable device fields also appear in initSession, so both ways of starting a
      * session can carry the same device description.
      */
     fun `authVerifyCode`(`phone`: kotlin.String, `code`: kotlin.String, `phoneCodeHash`: kotlin.String, `deviceName`: kotlin.String?, `platform`: kotlin.String?, `osVersion`: kotlin.String?, `appVersion`: kotlin.String?): AuthResult

     fun `avatarCacheInvalidate`(`avatarId`: kotlin.String)

     fun `avatarDelete`(`avatarId`: kotlin.String)

     /**
      * Returns bytes as List<UByte>, a list of boxed unsigned values rather than the ByteArray
      * that fileDownload returns, so conversion needs a per-element map such as toByte().
      */
     fun `avatarGet`(`avatarId`: kotlin.String, `size`: kotlin.Long?): List<kotlin.UByte>

     /**
      * Unlike avatarGet, size is required here and the result is nullable, so callers must handle
      * a null path.
      */
     fun `avatarGetPath`(`avatarId`: kotlin.String, `size`: kotlin.Long): kotlin.String?

     fun `avatarList`(`userId`: kotlin.Long): List<AvatarInfo>

     fun `avatarSetPrimary`(`avatarId`: kotlin.String)

     /**
      * Takes the JPEG as List<UByte> and returns a String, the type that avatarSetPrimary and
      * avatarDelete accept as avatarId.
      */
     fun `avatarUpload`(`jpegData`: List<kotlin.UByte>): kotlin.String

     fun `avatarsGetStrippeds`(`avatarIds`: List<kotlin.String>): List<AvatarStripped>

     /**
      * Returns a plain String, as do callsIceServers and callsRecordingStop, so any structure
      * inside it is for the caller to parse.
      */
     fun `callsAccept`(`callId`: kotlin.Long): kotlin.String

     fun `callsCancel`(`callId`: kotlin.Long)

     fun `callsDecline`(`callId`: kotlin.Long)

     fun `callsGroupEnd`(`callId`: kotlin.Long)

     /**
      * callsGroupStart returns the same GroupJoinResult as joining, so one result type covers both
      * starting and joining a group call.
      */
     fun `callsGroupJoin`(`callId`: kotlin.Long, `asPublisher`: kotlin.Boolean): GroupJoinResult

     fun `callsGroupLeave`(`callId`: kotlin.Long)

     /**
      * audio and video are nullable Booleans, so each has three possible values: true, false or
      * null.
      */
     fun `callsGroupMute`(`callId`: kotlin.Long, `userId`: kotlin.Long, `audio`: kotlin.Boolean?, `video`: kotlin.Boolean?)

     fun `callsGroupRaiseHand`(`callId`: kotlin.Long, `raised`: kotlin.Boolean)

     fun `callsGroupStart`(`chatId`: kotlin.Long, `kind`: kotlin.String, `hasVideo`: kotlin.Boolean): GroupJoinResult

     fun `callsHangup`(`callId`: kotlin.Long)

     fun `callsIceServers`(): kotlin.String

     fun `callsInvite`(`chatId`: kotlin.Long, `hasVideo`: kotlin.Boolean): CallInviteResult

     fun `callsRecordingStart`(`callId`: kotlin.Long)

     fun `callsRecordingStop`(`callId`: kotlin.Long): kotlin.String

     fun `callsSignal`(`callId`: kotlin.Long, `payload`: List<kotlin.UByte>)

     /**
      * Deleting needs only the avatarId, while setting a primary chat avatar needs both chatId and
      * avatarId.
      */
     fun `chatAvatarDelete`(`avatarId`: kotlin.String)

     fun `chatAvatarList`(`chatId`: kotlin.Long): List<AvatarInfo>

     fun `chatAvatarSetPrimary`(`chatId`: kotlin.Long, `avatarId`: kotlin.String)

     fun `chatAvatarUpload`(`chatId`: kotlin.Long, `jpegData`: List<kotlin.UByte>): kotlin.String

     /**
      * Returns a String; chatInviteJoin and chatInviteRevoke both take a String token, and joining
      * returns a Long.
      */
     fun `chatInviteCreate`(`chatId`: kotlin.Long): kotlin.String

     fun `chatInviteJoin`(`token`: kotlin.String): kotlin.Long

     fun `chatInviteList`(`chatId`: kotlin.Long): List<ChatInvite>

     fun `chatInviteRevoke`(`token`: kotlin.String)

     fun `chatMembersAdd`(`chatId`: kotlin.Long, `userIds`: List<kotlin.Long>)

     fun `chatMembersList`(`chatId`: kotlin.Long): ChatMembersInfo

     fun `chatMembersRemove`(`chatId`: kotlin.Long, `userId`: kotlin.Long)

     fun `chatMembersSetRole`(`chatId`: kotlin.Long, `userId`: kotlin.Long, `role`: kotlin.String)

     fun `chatTransferOwnership`(`chatId`: kotlin.Long, `userId`: kotlin.Long)

     /**
      * Returns a Long, the same type that setChatMute takes as mutedUntil.
      */
     fun `chatsGetMute`(`chatId`: kotlin.Long): kotlin.Long

     fun `chatsGetOrCreateSaved`(): kotlin.Long

     fun `chatsReorderPins`(`chatIds`: List<kotlin.Long>)

     fun `checkUsername`(`username`: kotlin.String): UsernameCheckResult

     fun `clearChatHistory`(`chatId`: kotlin.Long)

     fun `contactsAdd`(`contactId`: kotlin.Long, `customFirstName`: kotlin.String?, `customLastName`: kotlin.String?)

     fun `contactsDelete`(`contactId`: kotlin.Long)

     fun `contactsEdit`(`contactId`: kotlin.Long, `customFirstName`: kotlin.String?, `customLastName`: kotlin.String?)

     fun `contactsImport`(`phones`: List<kotlin.String>): List<ContactInfo>

     fun `contactsList`(): List<ContactInfo>

     fun `contactsSearch`(`query`: kotlin.String): ContactSearchResult

     /**
      * chatType is a String rather than an enum, and title may be null; the returned Long is the
      * type that every chat method takes as chatId.
      */
     fun `createChat`(`chatType`: kotlin.String, `title`: kotlin.String?, `userIds`: List<kotlin.Long>): kotlin.Long

     /**
      * Returns a Long, the type that getThreadHistory takes as threadChatId.
      */
     fun `createThread`(`chatId`: kotlin.Long, `messageId`: kotlin.Long, `title`: kotlin.String): kotlin.Long

     fun `debugLogEnqueue`(`entries`: List<DebugLogEntry>)

     fun `debugLogFlush`(): kotlin.Long

     /**
      * installId here is a List<ULong>, while adminTailLog takes installId as a String.
      */
     fun `debugLogSetSessionMeta`(`installId`: List<kotlin.ULong>, `deviceId`: kotlin.String, `appVersion`: kotlin.String, `device`: kotlin.String, `os`: kotlin.String)

     fun `deleteChat`(`chatId`: kotlin.Long)

     fun `deleteMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long)

     /**
      * Both the single and the batch delete need the chatId alongside the message ids.
      */
     fun `deleteMessages`(`chatId`: kotlin.Long, `msgIds`: List<kotlin.Long>)

     fun `draftsList`(): List<DraftEntry>

     fun `draftsSet`(`chatId`: kotlin.Long, `text`: kotlin.String)

     /**
      * newContent is plain text and formattedText is optional, the same pairing sendTextMessage
      * uses; parseMarkdown is the method that yields a FormattedText from markdown.
      */
     fun `editMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `newContent`: kotlin.String, `formattedText`: FormattedText?)

     fun `escapeMarkdown`(`plainText`: kotlin.String): kotlin.String

     /**
      * Returns the whole file as one ByteArray, so a large file is held in memory at once.
      */
     fun `fileDownload`(`fileId`: kotlin.String): kotlin.ByteArray

     fun `fileGetThumbnail`(`fileId`: kotlin.String): kotlin.ByteArray

     /**
      * size is a String here, while the avatar methods take size as a Long.
      */
     fun `fileGetThumbnailSize`(`fileId`: kotlin.String, `size`: kotlin.String): kotlin.ByteArray

     /**
      * Takes the full content as a ByteArray, whereas the send methods below take file paths.
      */
     fun `fileUpload`(`fileName`: kotlin.String, `mimeType`: kotlin.String, `data`: kotlin.ByteArray): FileUploadResult

     /**
      * Progress is looked up by filePath, not fileName, and comes back as a List<Long> whose
      * layout this signature does not fix.
      */
     fun `fileUploadProgress`(`filePath`: kotlin.String): List<kotlin.Long>

     /**
      * Returns UserInfo?, so a query with no match can yield null, as can getUserById,
      * getUserCached and getSelfProfile.
      */
     fun `findUser`(`query`: kotlin.String): UserInfo?

     fun `flushPending`()

     fun `foldersCreate`(`title`: kotlin.String): kotlin.Long

     fun `foldersDelete`(`folderId`: kotlin.Long)

     fun `foldersList`(): List<FolderInfo>

     fun `foldersRename`(`folderId`: kotlin.Long, `title`: kotlin.String)

     fun `foldersReorder`(`folderIds`: List<kotlin.Long>)

     fun `foldersSetItems`(`folderId`: kotlin.Long, `chatIds`: List<kotlin.Long>)

     fun `forwardMessage`(`fromChatId`: kotlin.Long, `messageId`: kotlin.Long, `toChatId`: kotlin.Long)

     /**
      * Paged by limit and offset, like getThreadHistory, getThreadsList and searchMessages;
      * getMessages takes only a limit.
      */
     fun `getChatMedia`(`chatId`: kotlin.Long, `limit`: kotlin.Long, `offset`: kotlin.Long): List<MessageInfo>

     fun `getChatOrg`(): ChatOrg

     fun `getChatPresence`(`chatId`: kotlin.Long): ChatPresenceInfo

     /**
      * Has the same signature as getChatsCached, so a call site can switch between the two without
      * changing its arguments or its result handling.
      */
     fun `getChats`(`limit`: kotlin.Long): List<ChatInfo>

     fun `getChatsCached`(`limit`: kotlin.Long): List<ChatInfo>

     fun `getEmojiPacks`(): List<EmojiPack>

     fun `getFavoriteEmojis`(): List<EmojiInfo>

     fun `getFrequentEmojis`(): List<EmojiInfo>

     /**
      * Has the same signature as getMessagesCached, so the two are interchangeable at a call site.
      */
     fun `getMessages`(`chatId`: kotlin.Long, `limit`: kotlin.Long): List<MessageInfo>

     fun `getMessagesCached`(`chatId`: kotlin.Long, `limit`: kotlin.Long): List<MessageInfo>

     /**
      * Returns UserBrief entries for one emojiId and emojiType pair on one message, paged by limit
      * and offset.
      */
     fun `getReactionsList`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `emojiId`: kotlin.String, `emojiType`: kotlin.String, `limit`: kotlin.Long, `offset`: kotlin.Long): List<UserBrief>

     fun `getSelfProfile`(): UserInfo?

     fun `getThreadHistory`(`threadChatId`: kotlin.Long, `limit`: kotlin.Long, `offset`: kotlin.Long): List<MessageInfo>

     fun `getThreadsList`(`chatId`: kotlin.Long, `limit`: kotlin.Long, `offset`: kotlin.Long): List<ChatInfo>

     fun `getUserById`(`userId`: kotlin.Long): UserInfo?

     fun `getUserCached`(`userId`: kotlin.Long): UserInfo?

     fun `getUserPresence`(`userId`: kotlin.Long): PresenceInfo

     /**
      * limit and offset are both nullable here, unlike the required paging values that most list
      * methods take.
      */
     fun `gifsSearch`(`query`: kotlin.String, `limit`: kotlin.Long?, `offset`: kotlin.Long?): List<GifPickerItemInfo>

     fun `gifsTrending`(`limit`: kotlin.Long?, `offset`: kotlin.Long?): List<GifPickerItemInfo>

     /**
      * Returns only a Boolean, not the AuthResult that authSendCode and authVerifyCode return.
      */
     fun `initSession`(`token`: kotlin.String, `deviceName`: kotlin.String?, `platform`: kotlin.String?, `osVersion`: kotlin.String?, `appVersion`: kotlin.String?): kotlin.Boolean

     fun `leaveChat`(`chatId`: kotlin.Long)

     fun `listPinnedMessages`(`chatId`: kotlin.Long): List<kotlin.Long>

     fun `listSessions`(): SessionsListResult

     fun `locationsStopLive`(`msgId`: kotlin.Long)

     /**
      * Live updates are keyed by msgId alone, with no chatId, and carry the same lat and lng
      * doubles that sendLocationMessage takes.
      */
     fun `locationsUpdateLive`(`msgId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double)

     fun `markChatRead`(`chatId`: kotlin.Long)

     fun `markChatReadUpTo`(`chatId`: kotlin.Long, `msgId`: kotlin.Long)

     /**
      * The MeshTransport supplied here provides sendBytes(toDeviceId, payload), which returns a
      * Boolean; device ids in every mesh method are ByteArrays.
      */
     fun `meshAttachTransport`(`transport`: MeshTransport)

     fun `meshBootstrapDevice`(`keystore`: DeviceKeystore): DeviceCertInfo

     fun `meshDrainInbox`(): List<IncomingMeshMessage>

     /**
      * Returns raw ByteArrays, while meshDrainInbox returns IncomingMeshMessage values.
      */
     fun `meshDrainTunnelInbox`(): List<kotlin.ByteArray>

     fun `meshForwardPendingTetherMeta`(): kotlin.ULong

     /**
      * Returns a UInt, which is never negative; Kotlin callers need toInt or toLong to mix it with
      * signed counts.
      */
     fun `meshGc`(): kotlin.UInt

     fun `meshMyDeviceId`(): kotlin.ByteArray

     /**
      * Takes the sender id and the payload as ByteArrays, the same shapes that
      * MeshTransport.sendBytes sends.
      */
     fun `meshOnPayloadReceived`(`fromDeviceId`: kotlin.ByteArray, `bytes`: kotlin.ByteArray)

     fun `meshOnPeerDiscovered`(`deviceId`: kotlin.ByteArray)

     fun `meshOnPeerLost`(`deviceId`: kotlin.ByteArray)

     /**
      * Returns the outbox length as a ULong.
      */
     fun `meshOutboxLen`(): kotlin.ULong

     fun `meshRelayTunnelUpdate`(`updateBytes`: kotlin.ByteArray)

     fun `meshReplayOutbox`(): kotlin.ULong

     /**
      * The ttlSecs value is a UInt in seconds.
      */
     fun `meshRequestTether`(`forwarderDeviceId`: kotlin.ByteArray, `ttlSecs`: kotlin.UInt)

     /**
      * Returns EnvelopeSendInfo, not the Long message id that sendTextMessage returns.
      */
     fun `meshSendText`(`chatId`: kotlin.Long, `text`: kotlin.String): EnvelopeSendInfo

     fun `meshSetHasInternet`(`hasInternet`: kotlin.Boolean)

     fun `meshVisiblePeers`(): List<VisibleMeshPeer>

     fun `parseMarkdown`(`markdownText`: kotlin.String): FormattedText

     fun `pinMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long)

     fun `pollVoters`(`msgId`: kotlin.Long): List<PollVoter>

     /**
      * optionIds is a List<Int>, so one call can carry several options; the result is a Long.
      */
     fun `pollsVote`(`msgId`: kotlin.Long, `optionIds`: List<kotlin.Int>): kotlin.Long

     /**
      * Returns Unit, unlike sendTextMessage, so no message id comes back to the caller.
      */
     fun `queueMessage`(`chatId`: kotlin.Long, `content`: kotlin.String)

     /**
      * deviceId is a String here, while the mesh methods use ByteArray device ids.
      */
     fun `registerPushToken`(`token`: kotlin.String, `deviceId`: kotlin.String)

     fun `removeFavoriteEmoji`(`emojiId`: kotlin.String, `emojiType`: kotlin.String)

     fun `searchMessages`(`chatId`: kotlin.Long, `query`: kotlin.String, `limit`: kotlin.Long, `offset`: kotlin.Long): List<MessageInfo>

     /**
      * Takes no chatId and no offset, and returns SearchHit values instead of MessageInfo.
      */
     fun `searchMessagesGlobal`(`query`: kotlin.String, `limit`: kotlin.Long): List<SearchHit>

     fun `sendAlbumMessage`(`chatId`: kotlin.Long, `filePaths`: List<kotlin.String>, `caption`: FormattedText?): kotlin.Long

     fun `sendAudioMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `title`: kotlin.String?, `performer`: kotlin.String?, `caption`: FormattedText?): kotlin.Long

     fun `sendChatAction`(`chatId`: kotlin.Long, `action`: kotlin.String)

     fun `sendContactMessage`(`chatId`: kotlin.Long, `userId`: kotlin.Long, `firstName`: kotlin.String, `lastName`: kotlin.String?, `phone`: kotlin.String, `username`: kotlin.String?): kotlin.Long

     /**
      * caption is a plain nullable String here, while the album, audio, GIF, image and video sends
      * take FormattedText?.
      */
     fun `sendFileMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `caption`: kotlin.String?): kotlin.Long

     /**
      * The parameter is named durationMs here, while the audio, video, video-note and voice sends
      * take a plain duration Int.
      */
     fun `sendGifMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `durationMs`: kotlin.Int, `caption`: FormattedText?): kotlin.Long

     fun `sendImageMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `hasSpoiler`: kotlin.Boolean): kotlin.Long

     fun `sendLocationMessage`(`chatId`: kotlin.Long, `lat`: kotlin.Double, `lng`: kotlin.Double, `address`: kotlin.String?, `venueTitle`: kotlin.String?, `livePeriodSecs`: kotlin.Int?): kotlin.Long

     /**
      * correctOption and explanation are nullable, so a poll can be sent without either.
      */
     fun `sendPollMessage`(`chatId`: kotlin.Long, `question`: kotlin.String, `options`: List<kotlin.String>, `pollType`: kotlin.String, `allowsMultipleAnswers`: kotlin.Boolean, `correctOption`: kotlin.Int?, `explanation`: kotlin.String?, `isPublic`: kotlin.Boolean): kotlin.Long

     fun `sendReaction`(`chatId`: kotlin.Long, `msgId`: kotlin.Long, `emojiId`: kotlin.String, `emojiType`: kotlin.String, `remove`: kotlin.Boolean)

     /**
      * content is a required FormattedText here, while sendTextMessage takes a plain String with
      * an optional FormattedText.
      */
     fun `sendReplyMessage`(`chatId`: kotlin.Long, `content`: FormattedText, `replyToMessageId`: kotlin.Long): kotlin.Long

     fun `sendStickerMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `width`: kotlin.Int, `height`: kotlin.Int, `alt`: kotlin.String?): kotlin.Long

     /**
      * Task data comes in three separate lists, and only taskDescriptions allows null elements.
      */
     fun `sendTaskListMessage`(`chatId`: kotlin.Long, `title`: kotlin.String, `taskTitles`: List<kotlin.String>, `taskDescriptions`: List<kotlin.String?>, `priorities`: List<kotlin.String>): kotlin.Long

     fun `sendTextMessage`(`chatId`: kotlin.Long, `content`: kotlin.String, `formattedText`: FormattedText?): kotlin.Long

     fun `sendVideoMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `width`: kotlin.Int, `height`: kotlin.Int, `caption`: FormattedText?, `supportsStreaming`: kotlin.Boolean, `hasSpoiler`: kotlin.Boolean): kotlin.Long

     fun `sendVideoNoteMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `length`: kotlin.Int): kotlin.Long

     /**
      * waveform is a List of signed Byte, unlike the List<UByte> data that the avatar and call
      * methods take.
      */
     fun `sendVoiceMessage`(`chatId`: kotlin.Long, `filePath`: kotlin.String, `duration`: kotlin.Int, `waveform`: List<kotlin.Byte>): kotlin.Long

     fun `setChatArchive`(`chatId`: kotlin.Long, `archived`: kotlin.Boolean)

     fun `setChatForumMode`(`chatId`: kotlin.Long, `enabled`: kotlin.Boolean)

     fun `setChatMute`(`chatId`: kotlin.Long, `mutedUntil`: kotlin.Long)

     fun `setChatPin`(`chatId`: kotlin.Long, `pinned`: kotlin.Boolean)

     fun `setListener`(`listener`: UpdateListener)

     fun `setPresence`(`online`: kotlin.Boolean)

     fun `setPrivacy`(`lastSeenVisibility`: kotlin.String)

     /**
      * Returns a Boolean, as terminateSession and terminateAllOtherSessions do, rather than a
      * result object.
      */
     fun `setSessionTimeout`(`timeoutSecs`: kotlin.Long): kotlin.Boolean

     fun `startListening`()

     fun `stickersDiscoverList`(`limit`: kotlin.Long?): List<StickerPackInfo>

     fun `stickersInstalledList`(): List<StickerPackInfo>

     fun `stickersMyPacks`(): List<StickerPackInfo>

     /**
      * Returns a Long, the type that stickersPackRemoveItem takes as itemId.
      */
     fun `stickersPackAddItem`(`packId`: kotlin.Long, `fileId`: kotlin.String, `altEmoji`: kotlin.String?): kotlin.Long

     fun `stickersPackCreate`(`shortName`: kotlin.String, `title`: kotlin.String, `kind`: kotlin.String): StickerPackInfo

     fun `stickersPackDelete`(`packId`: kotlin.Long)

     /**
      * packId and shortName are both nullable, so a pack can be looked up by either; the types do
      * not stop a caller from passing neither.
      */
     fun `stickersPackGet`(`packId`: kotlin.Long?, `shortName`: kotlin.String?): StickerPackInfo

     fun `stickersPackInstall`(`packId`: kotlin.Long)

     fun `stickersPackRemoveItem`(`packId`: kotlin.Long, `itemId`: kotlin.Long)

     fun `stickersPackUninstall`(`packId`: kotlin.Long)

     fun `stickersPackUpdateTitle`(`packId`: kotlin.Long, `title`: kotlin.String)

     fun `stickersSearch`(`query`: kotlin.String, `limit`: kotlin.Long?): List<StickerPackInfo>

     fun `storiesDelete`(`storyId`: kotlin.Long)

     fun `storiesListActive`(): List<StoryGroupInfo>

     fun `storiesMarkViewed`(`storyId`: kotlin.Long)

     fun `storiesPost`(`filePath`: kotlin.String, `caption`: kotlin.String?): kotlin.Long

     fun `storiesReact`(`storyId`: kotlin.Long, `emojiId`: kotlin.String, `emojiType`: kotlin.String)

     fun `storiesReply`(`storyId`: kotlin.Long, `text`: kotlin.String): kotlin.Long

     fun `syncChatList`(): ChatListSyncResult

     /**
      * taskId is a String, while the message itself is named by a Long msgId.
      */
     fun `tasksToggle`(`msgId`: kotlin.Long, `taskId`: kotlin.String, `completed`: kotlin.Boolean)

     fun `terminateAllOtherSessions`(): kotlin.Boolean

     fun `terminateSession`(`sessionId`: kotlin.String): kotlin.Boolean

     fun `tryDonateFile`(`fileId`: kotlin.String): kotlin.Boolean

     /**
      * msgId is nullable here, although pinMessage requires one.
      */
     fun `unpinMessage`(`chatId`: kotlin.Long, `msgId`: kotlin.Long?)

     fun `updateChat`(`chatId`: kotlin.Long, `title`: kotlin.String?, `description`: kotlin.String?)

     /**
      * birthday is nullable but birthdayVisibility is required, so every call must state a
      * visibility even when no birthday is given.
      */
     fun `updateProfile`(`firstName`: kotlin.String, `lastName`: kotlin.String?, `username`: kotlin.String?, `bio`: kotlin.String?, `birthday`: kotlin.String?, `birthdayVisibility`: kotlin.String): ProfileUpdateResult

     fun `updatesCheck`(`installed`: List<InstalledVersion>, `ifNoneMatch`: List<InstalledVersion>): List<PlatformUpdate>

     /**
      * Takes offset and length as Longs, so an update can be read in successive pieces rather than
      * in one call.
      */
     fun `updatesDownloadChunk`(`platform`: kotlin.String, `offset`: kotlin.Long, `length`: kotlin.Long): UpdateChunk

     fun `usersBlock`(`userId`: kotlin.Long)

     fun `usersGetBlocked`(): List<BlockedUser>

     fun `usersUnblock`(`userId`: kotlin.Long)

     /**
      * One size applies to the whole list, so avatars needed at different sizes take separate
      * calls.
      */
     fun `warmAvatarCache`(`avatarIds`: List<kotlin.String>, `size`: kotlin.Long)

    /**
     * The empty companion object lets other code attach extension functions callable as
     * MessengerApiInterface.name().
     */
    companion object
}
