-- Base schema of the bundled database WVS.sqlite (version 1).
-- The build turns this file into target/assets/WVS.sqlite with the sqlite3 command line tool.
-- DatabaseManager copies it on a fresh install, and its onUpgrade steps 2..14 then add the
-- tables, columns and rows that later versions need, so nothing those steps create is here.
-- Dates are TEXT 'MM/dd/yyyy HH:mm:ss'; latLng is TEXT 'lng lat'.

CREATE TABLE CountryMasters (
    countryId INTEGER,
    countryName TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Users (
    userId INTEGER,
    firstName TEXT,
    lastName TEXT,
    continent TEXT,
    region TEXT,
    countryId INTEGER,
    businessId INTEGER,
    roleId INTEGER,
    email TEXT,
    phone TEXT,
    isMemberWVS INTEGER,
    username TEXT,
    password TEXT,
    profileIcon TEXT,
    isVerified INTEGER,
    verificationDate TEXT,
    missionRabiesUserId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Roles (
    roleId INTEGER,
    roleName TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Projects (
    projectId INTEGER,
    name TEXT,
    regionId INTEGER,
    statusId INTEGER,
    description TEXT,
    businessId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE ProjectUsers (
    projectUserId INTEGER,
    userId INTEGER,
    projectId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE ProjectForms (
    projectId INTEGER,
    formId INTEGER,
    orderNum INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE ProjectContacts (
    projectId INTEGER,
    mobileNo TEXT,
    name TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE ProjectRegions (
    projectId INTEGER,
    latLng TEXT,
    shapeTypeId INTEGER,
    title TEXT,
    comment TEXT,
    colorCode TEXT,
    latitude REAL,
    longitude REAL,
    tagId INTEGER,
    userId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE ShapeTypeMasters (
    shapeTypeId INTEGER,
    name TEXT
);

CREATE TABLE AnimalSpecies (
    speciesId INTEGER,
    parentId INTEGER,
    categoryName TEXT,
    icon TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE BusinessSpecies (
    bizSpeciesId INTEGER,
    businessId INTEGER,
    speciesId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Businesses (
    businessId INTEGER,
    businessName TEXT,
    logo TEXT,
    imageUrl TEXT,
    isActive TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Forms (
    formId INTEGER,
    moduleId INTEGER,
    parentId INTEGER,
    name TEXT,
    versionId INTEGER,
    businessId INTEGER,
    icon TEXT,
    isCoreForm INTEGER,
    isLinkedForm INTEGER,
    isLocked INTEGER,
    isAutoSync INTEGER DEFAULT 0,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE FormSpecies (
    formSpeciesId INTEGER PRIMARY KEY AUTOINCREMENT,
    formId INTEGER,
    speciesId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE LinkedForms (
    formId INTEGER,
    linkedWithFormId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Groups (
    groupId INTEGER,
    formId INTEGER,
    groupName TEXT,
    dependOnOptId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

-- questionId must stay first, and the table must reach 14 columns with isSearchable (v7) and
-- imageResolutionId (v11): getQuestions reads Options.optionId at position 14 of "select *".
CREATE TABLE Questions (
    questionId INTEGER,
    formId INTEGER,
    groupId INTEGER,
    questionText TEXT,
    questionValue TEXT,
    controlTypeId INTEGER,
    dependOnQueId INTEGER,
    dependOnOptId INTEGER,
    orderNumber INTEGER,
    isRequired INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Options (
    optionId INTEGER,
    questionId INTEGER,
    optionText TEXT,
    optionValue TEXT,
    speciesId INTEGER,
    subOptionControlTypeId INTEGER,
    dependentGroupId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE QuestionSpecies (
    questionSpeciesId INTEGER,
    questionId INTEGER,
    speciesId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE OptionSpecies (
    optionSpeciesId INTEGER,
    optionId INTEGER,
    speciesId INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE SubOptions (
    subOptionId INTEGER,
    optionId INTEGER,
    subOptionText TEXT,
    subOptionValue TEXT,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Answers (
    answerId INTEGER PRIMARY KEY AUTOINCREMENT,
    userId INTEGER,
    formId INTEGER,
    projectId INTEGER,
    speciesId INTEGER,
    answerCode TEXT,
    parentAnsCode TEXT,
    location TEXT,
    latLng TEXT,
    accuracy TEXT,
    isSynced INTEGER DEFAULT 0,
    isAltered INTEGER DEFAULT 0,
    isReviewAltered INTEGER DEFAULT 0,
    isRemoved INTEGER DEFAULT 0,
    insertDate TEXT,
    updateDate TEXT,
    deleteDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE AnswerDetails (
    ansDetailId INTEGER PRIMARY KEY AUTOINCREMENT,
    answerId INTEGER,
    groupId INTEGER,
    questionId INTEGER,
    optionId INTEGER,
    answerText TEXT,
    subOptionId INTEGER,
    subAnswerText TEXT,
    insertDate TEXT,
    updateDate TEXT,
    deleteDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE CatchingAnswers (
    answerId INTEGER,
    referenceNum TEXT,
    status INTEGER,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Catching (
    formId INTEGER,
    answerId INTEGER,
    reference_number TEXT,
    animal_status TEXT
);

CREATE TABLE PathTrackers (
    pathTrackerId INTEGER PRIMARY KEY AUTOINCREMENT,
    trackerName TEXT,
    sessionStart TEXT,
    sessionEnd TEXT,
    latLng TEXT,
    distance REAL,
    userId INTEGER,
    projectId INTEGER,
    syncingDate TEXT,
    isSynced INTEGER DEFAULT 0,
    insertDate TEXT,
    updateDate TEXT,
    deleteDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE PathTrackerLatLongs (
    pathTrackerId INTEGER,
    latitude REAL,
    longitude REAL,
    insertDate TEXT,
    isDeleted INTEGER DEFAULT 0
);

CREATE TABLE Images (
    projectId INTEGER,
    userId INTEGER,
    imageName TEXT,
    url TEXT,
    isSynced INTEGER DEFAULT 0
);

PRAGMA user_version = 1;
