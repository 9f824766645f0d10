<?xml version="1.0" encoding="UTF-8"?>
<!-- Defect report (HTML): the counts of the defects by status, severity and priority, then each folder's defects
     (<folder id name><defect id name status severity priority reporter assignedTo/>...<folder>...</folder></folder>). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:param name="style"/>
	<xsl:param name="title"/>
	<xsl:key name="status" match="defect" use="@status"/>
	<xsl:key name="severity" match="defect" use="@severity"/>
	<xsl:key name="priority" match="defect" use="@priority"/>

	<xsl:template match="/data">
		<html>
			<head>
				<title><xsl:value-of select="$title"/></title>
				<link rel="stylesheet" type="text/css" href="css/{$style}.css"/>
			</head>
			<body>
				<h1><xsl:value-of select="$title"/></h1>
				<h2>Defects (<xsl:value-of select="count(//defect)"/>)</h2>
				<table class="stats">
					<tr><th>Status</th><th>Defects</th></tr>
					<xsl:for-each select="//defect[generate-id() = generate-id(key('status', @status)[1])]">
						<xsl:sort select="@status"/>
						<tr><td><xsl:value-of select="@status"/></td><td><xsl:value-of select="count(key('status', @status))"/></td></tr>
					</xsl:for-each>
				</table>
				<table class="stats">
					<tr><th>Severity</th><th>Defects</th></tr>
					<xsl:for-each select="//defect[generate-id() = generate-id(key('severity', @severity)[1])]">
						<xsl:sort select="@severity"/>
						<tr><td><xsl:value-of select="@severity"/></td><td><xsl:value-of select="count(key('severity', @severity))"/></td></tr>
					</xsl:for-each>
				</table>
				<table class="stats">
					<tr><th>Priority</th><th>Defects</th></tr>
					<xsl:for-each select="//defect[generate-id() = generate-id(key('priority', @priority)[1])]">
						<xsl:sort select="@priority"/>
						<tr><td><xsl:value-of select="@priority"/></td><td><xsl:value-of select="count(key('priority', @priority))"/></td></tr>
					</xsl:for-each>
				</table>
				<xsl:for-each select="//folder[defect]">
					<h2><xsl:for-each select="ancestor-or-self::folder"><xsl:value-of select="@name"/><xsl:if test="position() != last()"> / </xsl:if></xsl:for-each></h2>
					<table class="defects">
						<tr><th>Id</th><th>Name</th><th>Status</th><th>Severity</th><th>Priority</th><th>Reporter</th><th>Assigned to</th></tr>
						<xsl:for-each select="defect">
							<tr><td><xsl:value-of select="@id"/></td><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@status"/></td>
								<td><xsl:value-of select="@severity"/></td><td><xsl:value-of select="@priority"/></td><td><xsl:value-of select="@reporter"/></td>
								<td><xsl:value-of select="@assignedTo"/></td></tr>
						</xsl:for-each>
					</table>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
