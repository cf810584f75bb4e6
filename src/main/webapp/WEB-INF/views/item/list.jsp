<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Items</title></head>
<body>
<form action="<c:url value="/item/search" />" method="get">
	<input name="name" value="<c:out value="${itemSearchCriteria.name}" />" />
	<button type="submit">Search</button>
</form>
<table>
	<tr><th>Name</th><th>Price</th></tr>
	<c:forEach items="${itemList}" var="item">
		<tr>
			<td><a href="<c:url value="/item/${item.id}" />"><c:out value="${item.name}" /></a></td>
			<td><c:out value="${item.price}" /></td>
		</tr>
	</c:forEach>
</table>
</body>
</html>
